/*
 * Same CRUD contract as SimpleDao but fixed to one object type, so no class argument is passed.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.objects.DatabaseObject

interface SimpleTypeDao<ObjectBase : DatabaseObject> {
    suspend fun get(id: String): ObjectBase?
    suspend fun save(instance: ObjectBase): ObjectBase?
    suspend fun delete(id: String)
    suspend fun query(): Query<ObjectBase>
}
