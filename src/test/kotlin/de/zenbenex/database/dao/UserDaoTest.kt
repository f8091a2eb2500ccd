/*
 * Checks UserDao's per-user scoping with two DAOs on one datastore: alice created by Guice from a
 * named user constant, bob built directly. Saving sets the owner, gets, queries and deletes reach
 * only the owner's objects, and saving an object owned by someone else stores a new copy instead
 * of overwriting it.
 */
package de.zenbenex.database.dao

import com.google.inject.Guice
import com.google.inject.name.Names
import de.zenbenex.database.DatabaseTest
import de.zenbenex.database.objects.UserDatabaseObject
import kotlinx.coroutines.runBlocking
import org.assertj.core.api.Assertions.assertThat
import org.mongodb.morphia.Datastore
import org.testng.annotations.BeforeMethod
import org.testng.annotations.Test

class UserDaoTest : DatabaseTest() {

    private lateinit var alice: UserDao
    private lateinit var bob: UserDao

    @BeforeMethod(dependsOnMethods = ["cleanup"])
    fun setup() {
        alice = Guice.createInjector({ binder ->
            binder.bind(Datastore::class.java).toInstance(datastore)
            // The user name reaches UserDao as a constant bound under the name
            // UserDao.USER_INJECT.
            binder.bindConstant().annotatedWith(Names.named(UserDao.USER_INJECT)).to("alice")
        }).getInstance(UserDao::class.java)
        bob = UserDao(BaseDao(datastore), "bob")
    }

    @Test
    fun testOwnerOnly() = runBlocking<Unit> {
        val instance = UserDatabaseObject()
        alice.save(instance)

        assertThat(alice.get(instance.id, UserDatabaseObject::class)).isNotNull
        assertThat(alice.query(UserDatabaseObject::class).query().map { it.id }).containsExactly(instance.id)
        assertThat(bob.get(instance.id, UserDatabaseObject::class)).isNull()
        assertThat(bob.query(UserDatabaseObject::class).query()).isEmpty()

        bob.delete(instance.id, UserDatabaseObject::class)
        assertThat(alice.get(instance.id, UserDatabaseObject::class)).isNotNull

        alice.delete(instance.id, UserDatabaseObject::class)
        assertThat(alice.get(instance.id, UserDatabaseObject::class)).isNull()
    }

    @Test
    fun testSaveOverAnotherUsersIdStoresNewObject() = runBlocking<Unit> {
        val bobs = bob.save(UserDatabaseObject())!!
        val bobsId = bobs.id

        // Alice saving Bob's object must not take it over: the result gets a new id and alice as
        // owner, while Bob's stored copy keeps its id and owner.
        val saved = alice.save(bobs)!!

        assertThat(saved.id).isNotEqualTo(bobsId)
        assertThat(saved.user).isEqualTo("alice")
        assertThat(bob.get(bobsId, UserDatabaseObject::class)?.user).isEqualTo("bob")
    }

    @Test
    fun testSaveSetsOwner() = runBlocking<Unit> {
        // A user already set on the object is replaced by the DAO's own user.
        val saved = alice.save(UserDatabaseObject().apply { user = "bob" })!!

        assertThat(saved.user).isEqualTo("alice")
    }
}
