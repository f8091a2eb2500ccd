package de.zenbenex.database.utility

import de.zenbenex.database.objects.DatabaseObject
import org.mongodb.morphia.Datastore

/**
 * This class checks for inheritors of {@link DatabaseObject} and creates and updates their indexes using the {@link Datastore}.
 */
class IndexCreator(private val datastore: Datastore) {

    /**
     * This method will look for all classes that directly or over a different class implement {@link DatabaseObject}
     * and will enforce the indexes for each class that is not abstract.
     *
     * @see Datastore.ensureIndexes
     */
    fun ensureIndexes() {
        // Indirect subtypes are included too; only types under the scanned de.zenbenex prefix are
        // seen, and abstract ones are dropped.
        val databaseClasses = getReflections().getSubTypesOf(DatabaseObject::class.java)
                .map { it.kotlin }.filterNot { it.isAbstract }

        // Indexes are ensured separately for each concrete class.
        databaseClasses.forEach { datastore.ensureIndexes(it.java) }
    }
}
