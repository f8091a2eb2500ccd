/*
 * Checks TypeDao bound to UserDatabaseObject, once built directly on a BaseDao and once created by
 * Guice, where its element class comes from a binding named TypeDao.NAMED_TYPE_INJECT_PARAM.
 */
package de.zenbenex.database.dao

import com.google.inject.Guice
import com.google.inject.Key
import com.google.inject.TypeLiteral
import com.google.inject.name.Names
import de.zenbenex.database.DatabaseTest
import de.zenbenex.database.objects.UserDatabaseObject
import kotlinx.coroutines.runBlocking
import org.assertj.core.api.Assertions.assertThat
import org.mongodb.morphia.Datastore
import org.testng.annotations.Test

class TypeDaoTest : DatabaseTest() {

    @Test
    fun testSaveGetQueryDelete() = runBlocking<Unit> {
        val dao = TypeDao<UserDatabaseObject>(BaseDao(datastore))
        val instance = UserDatabaseObject().apply { user = "alice" }

        dao.save(instance)

        assertThat(dao.get(instance.id)?.user).isEqualTo("alice")
        // query() with no condition is expected to return every stored object of the type, and the
        // emptied database holds only this one.
        assertThat(dao.query().query().map { it.id }).containsExactly(instance.id)
        dao.delete(instance.id)
        assertThat(dao.get(instance.id)).isNull()
    }

    @Test
    fun testInjectedWithNamedClass() = runBlocking<Unit> {
        val injector = Guice.createInjector({ binder ->
            binder.bind(Datastore::class.java).toInstance(datastore)
            // Class<UserDatabaseObject> is bound through a full generic TypeLiteral under that
            // name, since erasure leaves TypeDao no other way to learn its class.
            binder.bind(object : TypeLiteral<Class<UserDatabaseObject>>() {})
                .annotatedWith(Names.named(TypeDao.NAMED_TYPE_INJECT_PARAM))
                .toInstance(UserDatabaseObject::class.java)
        })
        val dao = injector.getInstance(Key.get(object : TypeLiteral<TypeDao<UserDatabaseObject>>() {}))
        val instance = UserDatabaseObject()

        dao.save(instance)

        assertThat(dao.get(instance.id)).isNotNull
    }
}
