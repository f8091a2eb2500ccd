/*
 * Checks that SyncDaoWrapper and SyncTypeDaoWrapper offer save, index get and delete on a BaseDao
 * and a TypeDao without a coroutine. Only the query they return still needs runBlocking.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.DatabaseTest
import de.zenbenex.database.objects.UserDatabaseObject
import kotlinx.coroutines.runBlocking
import org.assertj.core.api.Assertions.assertThat
import org.testng.annotations.Test

class SyncDaoWrapperTest : DatabaseTest() {

    @Test
    fun testSyncDaoWrapper() {
        val dao = SyncDaoWrapper(BaseDao(datastore))
        val instance = UserDatabaseObject().apply { user = "alice" }

        // save returns a nullable result, so the assertion uses a safe call.
        assertThat(dao.save(instance)?.user).isEqualTo("alice")
        assertThat(dao[instance.id, UserDatabaseObject::class.java]?.user).isEqualTo("alice")
        // The returned Query's query() still suspends, hence runBlocking here only.
        assertThat(runBlocking { dao.query(UserDatabaseObject::class.java).query() }).hasSize(1)
        dao.delete(instance.id, UserDatabaseObject::class.java)
        assertThat(dao[instance.id, UserDatabaseObject::class.java]).isNull()
    }

    @Test
    fun testSyncTypeDaoWrapper() {
        val dao = SyncTypeDaoWrapper(TypeDao<UserDatabaseObject>(BaseDao(datastore)))
        val instance = UserDatabaseObject().apply { user = "alice" }

        assertThat(dao.save(instance)?.user).isEqualTo("alice")
        assertThat(dao[instance.id]?.user).isEqualTo("alice")
        assertThat(runBlocking { dao.query().query() }).hasSize(1)
        dao.delete(instance.id)
        assertThat(dao[instance.id]).isNull()
    }
}
