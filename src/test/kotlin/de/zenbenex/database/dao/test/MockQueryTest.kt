/*
 * Checks that MockQuery ignores its condition and limit, returning all given values from query(),
 * and the first one, or null when it has none, from find().
 */
package de.zenbenex.database.dao.test

import de.zenbenex.database.dao.Query.Operation
import kotlinx.coroutines.runBlocking
import org.assertj.core.api.Assertions.assertThat
import org.testng.annotations.Test

class MockQueryTest {

    @Test
    fun testReturnsItsData() = runBlocking<Unit> {
        val query = MockQuery("a", "b").with("field", Operation.EQ, "x").limit(1)

        assertThat(query.query()).containsExactly("a", "b")
        assertThat(query.find()).isEqualTo("a")
        assertThat(MockQuery<String>().find()).isNull()
    }
}
