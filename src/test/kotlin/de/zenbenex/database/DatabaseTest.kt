package de.zenbenex.database

import de.zenbenex.twitch.database.TestDatabaseModule
import javax.inject.Inject
import org.mongodb.morphia.Datastore
import org.testng.annotations.BeforeMethod
import org.testng.annotations.Guice

/**
 * Injects the in-memory Datastore of TestDatabaseModule and empties it before each test.
 */
@Guice(modules = [TestDatabaseModule::class])
abstract class DatabaseTest {

    @Inject
    lateinit var datastore: Datastore

    @BeforeMethod
    fun cleanup() {
        datastore.db.dropDatabase()
    }
}
