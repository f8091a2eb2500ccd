/*
 * Starts a MongoDB test server on a free port, builds a Guice injector from DatabaseModule pointed
 * at it with matching credentials, then saves an object through BaseDao and reads it back by id.
 */
package de.zenbenex.database.config

import com.google.inject.Guice
import de.bwaldvogel.mongo.MongoServer
import de.zenbenex.database.dao.BaseDao
import de.zenbenex.database.objects.UserDatabaseObject
import kotlinx.coroutines.runBlocking
import org.assertj.core.api.Assertions.assertThat
import org.testng.annotations.AfterClass
import org.testng.annotations.BeforeClass
import org.testng.annotations.Test
import stubs.MongoServerStandIn

class DatabaseModuleTest {

    private lateinit var server: MongoServer

    @BeforeClass
    fun startServer() {
        // Port 0 lets the operating system pick a free port; the test reads it back from
        // localAddress.
        server = MongoServerStandIn("app", "secret").start(0)
    }

    @AfterClass
    fun stopServer() {
        server.shutdownNow()
    }

    @Test
    fun testLogsInAndStores() = runBlocking<Unit> {
        // Credentials match those the server was started with, so login succeeds.
        val dao = Guice.createInjector(DatabaseModule("localhost", server.localAddress.port, "test", "app", "secret"))
            .getInstance(BaseDao::class.java)
        val instance = UserDatabaseObject().apply { user = "alice" }

        dao.save(instance)

        // Reads by the saved instance's id and compares the user field.
        assertThat(dao.get(instance.id, UserDatabaseObject::class)?.user).isEqualTo("alice")
    }
}
