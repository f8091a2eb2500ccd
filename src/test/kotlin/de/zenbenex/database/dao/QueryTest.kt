/*
 * Checks Query conditions, ordering, paging and the total count on six objects saved before each
 * test: users c, a, e, b, d and one with no user. The users helper configures a Query through a
 * lambda and maps each result to its user, so assertions compare names only.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.DatabaseTest
import de.zenbenex.database.dao.Query.Operation
import de.zenbenex.database.objects.UserDatabaseObject
import kotlinx.coroutines.runBlocking
import org.assertj.core.api.Assertions.assertThat
import org.testng.annotations.BeforeMethod
import org.testng.annotations.Test

class QueryTest : DatabaseTest() {

    private lateinit var dao: BaseDao

    /**
     * dependsOnMethods runs this after cleanup, so the six objects go into an empty database each
     * time.
     */
    @BeforeMethod(dependsOnMethods = ["cleanup"])
    fun store() {
        dao = BaseDao(datastore)
        runBlocking {
            listOf("c", "a", "e", "b", "d", null).forEach { name ->
                dao.save(UserDatabaseObject().apply { user = name })
            }
        }
    }

    private suspend fun users(configure: Query<UserDatabaseObject>.() -> Unit) =
        dao.query(UserDatabaseObject::class).apply(configure).query().map { it.user }

    @Test
    fun testEqual() = runBlocking<Unit> {
        assertThat(users { with(UserDatabaseObject::user, Operation.EQ, "b") }).containsExactly("b")
    }

    @Test
    fun testOrderSkipLimitKeepCount() = runBlocking<Unit> {
        val result = dao.query(UserDatabaseObject::class)
            .with(UserDatabaseObject::user, Operation.EXISTS, true)
            .order("-user").skip(1).limit(2).query()

        // Descending by user gives e, d, c, b, a; skipping one and taking two leaves d and c,
        // while count stays 5, the matches before skip and limit, since the object without a user
        // fails EXISTS true.
        assertThat(result.map { it.user }).containsExactly("d", "c")
        assertThat(result.count).isEqualTo(5L)
    }

    @Test
    fun testFind() = runBlocking<Unit> {
        assertThat(dao.query(UserDatabaseObject::class).with("user", Operation.EQ, "e").find()?.user)
            .isEqualTo("e")
        assertThat(dao.query(UserDatabaseObject::class).with("user", Operation.EQ, "x").find()).isNull()
    }

    @Test
    fun testConditions() = runBlocking<Unit> {
        assertThat(users { with("user", Operation.GT, "c") }).containsExactlyInAnyOrder("d", "e")
        assertThat(users { with("user", Operation.LT, "b") }).containsExactly("a")
        // EXISTS false matches only the object saved without a user, so the single result is null.
        assertThat(users { with("user", Operation.EXISTS, false) }).containsExactly(null)
        assertThat(users { with("user", Operation.IN, listOf("a", "e", "x")) })
            .containsExactlyInAnyOrder("a", "e")
    }
}
