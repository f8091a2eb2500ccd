/*
 * Checks that TypeUserDao, wrapping a UserDao for one user and one type, stamps saved objects with
 * that user and hides them from another user's get, query and delete.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.DatabaseTest
import de.zenbenex.database.objects.UserDatabaseObject
import kotlinx.coroutines.runBlocking
import org.assertj.core.api.Assertions.assertThat
import org.testng.annotations.Test

class TypeUserDaoTest : DatabaseTest() {

    @Test
    fun testScopedToUser() = runBlocking<Unit> {
        val baseDao = BaseDao(datastore)
        val alice = TypeUserDao(UserDao(baseDao, "alice"), UserDatabaseObject::class)
        val bob = TypeUserDao(UserDao(baseDao, "bob"), UserDatabaseObject::class)
        val instance = UserDatabaseObject()

        alice.save(instance)

        assertThat(alice.get(instance.id)?.user).isEqualTo("alice")
        assertThat(bob.get(instance.id)).isNull()
        assertThat(bob.query().query()).isEmpty()
        // Bob's delete of Alice's id must leave the object in place, as the next query shows.
        bob.delete(instance.id)
        assertThat(alice.query().query().map { it.id }).containsExactly(instance.id)
        alice.delete(instance.id)
        assertThat(alice.get(instance.id)).isNull()
    }
}
