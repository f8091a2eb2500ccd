/*
 * Generic CRUD contract over subtypes of ObjectBase. Each KClass overload converts to a Java Class
 * with .java and delegates, so an implementer only writes the Class versions.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.objects.DatabaseObject
import kotlin.jvm.java
import kotlin.reflect.KClass

interface SimpleDao<ObjectBase : DatabaseObject> {

    /**
     * As an operator, this lets callers write dao[id, Thing::class.java].
     */
    suspend operator fun <Type : ObjectBase> get(id: String, typeClass: Class<Type>): Type?
    suspend fun <Type : ObjectBase> get(id: String, typeClass: KClass<Type>): Type? = get(id, typeClass.java)

    suspend fun <Type : ObjectBase> save(instance: Type): Type?

    suspend fun <Type : ObjectBase> delete(id: String, typeClass: Class<Type>)
    suspend fun <Type : ObjectBase> delete(id: String, typeClass: KClass<Type>) = delete(id, typeClass.java)

    suspend fun <Type : ObjectBase> query(typeClass: Class<Type>): Query<Type>
    suspend fun <Type : ObjectBase> query(typeClass: KClass<Type>): Query<Type> = query(typeClass.java)
}
