/*
 * Implements SimpleDao by forwarding each call directly to the injected Morphia Datastore, and
 * query hands that same datastore to a new Query builder.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.objects.DatabaseObject
import javax.inject.Inject
import org.mongodb.morphia.Datastore

open class BaseDao @Inject constructor(private val datastore: Datastore) : SimpleDao<DatabaseObject> {

    override suspend fun <Type : DatabaseObject> get(id: String, typeClass: Class<Type>): Type? =
        datastore.get(typeClass, id)

    /**
     * The instance is written first, then reloaded by the returned key, so the caller gets the
     * object as read back from the database.
     */
    override suspend fun <Type : DatabaseObject> save(instance: Type): Type {
        val key = datastore.save<Type>(instance)
        return datastore.getByKey(
            instance.javaClass,
            key
        )
    }

    override suspend fun <Type : DatabaseObject> delete(id: String, typeClass: Class<Type>) {
        datastore.delete(typeClass, id)
    }

    override suspend fun <Type : DatabaseObject> query(typeClass: Class<Type>): Query<Type> =
            Query(typeClass, datastore)
}
