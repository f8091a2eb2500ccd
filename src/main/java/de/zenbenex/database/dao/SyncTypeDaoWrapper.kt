/*
 * Blocking counterpart for a SimpleTypeDao, whose methods take no class argument; each call waits
 * in runBlocking for the suspending dao method.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.objects.DatabaseObject

import kotlinx.coroutines.runBlocking

@Suppress("DEPRECATION")
open class SyncTypeDaoWrapper<ObjectBase : DatabaseObject>(private val dao: SimpleTypeDao<ObjectBase>) {

    operator fun get(id: String) = runBlocking { dao.get(id) }

    /**
     * Backticks are needed because object is a Kotlin keyword.
     */
    fun save(`object`: ObjectBase) = runBlocking { dao.save(`object`) }

    fun delete(id: String) = runBlocking { dao.delete(id) }

    fun query() = runBlocking { dao.query() }

}
