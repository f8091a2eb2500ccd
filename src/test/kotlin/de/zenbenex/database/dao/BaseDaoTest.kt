/*
 * Runs one object through BaseDao's save, both get forms and delete against the emptied test
 * datastore, expecting save to return the stored copy and a missing or deleted id to give null.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.DatabaseTest
import de.zenbenex.database.objects.UserDatabaseObject
import kotlinx.coroutines.runBlocking
import org.assertj.core.api.Assertions.assertThat
import org.testng.annotations.Test

class BaseDaoTest : DatabaseTest() {

    @Test
    fun testSaveGetDelete() = runBlocking<Unit> {
        val dao = BaseDao(datastore)
        val instance = UserDatabaseObject().apply { user = "alice" }

        val saved = dao.save(instance)

        // save reloads the object, so the result is a new instance with the stored values.
        assertThat(saved).isNotSameAs(instance)
        assertThat(saved.user).isEqualTo("alice")
        // A first save of a new object is expected to leave the version at 1.
        assertThat(saved.version).isEqualTo(1L)
        assertThat(dao[instance.id, UserDatabaseObject::class.java]?.user).isEqualTo("alice")
        assertThat(dao.get(instance.id, UserDatabaseObject::class)?.user).isEqualTo("alice")
        // An id that was never saved gives null, not an exception.
        assertThat(dao.get("missing", UserDatabaseObject::class)).isNull()

        dao.delete(instance.id, UserDatabaseObject::class)

        assertThat(dao.get(instance.id, UserDatabaseObject::class)).isNull()
    }
}
