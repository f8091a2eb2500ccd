/*
 * Gives a suspending SimpleDao a blocking interface: each method runs the matching dao call inside
 * runBlocking and hands back its result.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.objects.DatabaseObject

import kotlinx.coroutines.runBlocking

@Suppress("DEPRECATION")
open class SyncDaoWrapper<ObjectBase : DatabaseObject>(private val dao: SimpleDao<ObjectBase>) {

    /**
     * The operator form allows wrapper[id, SomeType::class.java], and the calling thread waits
     * until the lookup finishes.
     */
    operator fun <Type : ObjectBase> get(id: String, typeClass: Class<Type>) = runBlocking { dao.get(id, typeClass) }

    fun <Type : ObjectBase> save(instance: Type) = runBlocking { dao.save(instance) }

    fun <Type : ObjectBase> delete(id: String, typeClass: Class<Type>) = runBlocking { dao.delete(id, typeClass) }

    fun <Type : ObjectBase> query(typeClass: Class<Type>) = runBlocking { dao.query(typeClass) }

}
