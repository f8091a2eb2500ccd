/*
 * Checks that IndexCreator finds DatabaseObject subclasses, including this test's IndexedObject,
 * and creates the indexes their @Indexed fields ask for.
 */
package de.zenbenex.database.utility

import de.zenbenex.database.DatabaseTest
import de.zenbenex.database.objects.DatabaseObject
import org.assertj.core.api.Assertions.assertThat
import org.mongodb.morphia.annotations.Indexed
import org.testng.annotations.Test

class IndexedObject : DatabaseObject() {
    @Indexed
    var name: String? = null
}

class IndexCreatorTest : DatabaseTest() {

    @Test
    fun testEnsureIndexes() {
        IndexCreator(datastore).ensureIndexes()

        // The collection is named after the class's simple name, and MongoDB names a single
        // ascending index on the name field "name_1".
        val indexes = datastore.mongo.getDatabase(datastore.db.name)
            .getCollection(IndexedObject::class.java.simpleName).listIndexes().map { it["name"] }
        assertThat(indexes).contains("name_1")
        assertThat(DatabaseObject::class.getSubTypes<DatabaseObject>()).contains(IndexedObject::class)
    }
}
