/*
 * Binds a BaseDao to one entity class: get, delete and query pass the stored class along, so
 * callers give only ids. An injector supplies that class under NAMED_TYPE_INJECT_PARAM.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.objects.DatabaseObject

import javax.inject.Inject
import javax.inject.Named

import kotlin.reflect.KClass

@Suppress("unused", "DEPRECATION")
open class TypeDao<Type : DatabaseObject> @Inject constructor(
    private val baseDao: BaseDao,
    @Named(NAMED_TYPE_INJECT_PARAM) private val typeClass: Class<Type>
) : SimpleTypeDao<Type> {

    /**
     * Accepts a KClass for manual construction and converts it to a Java Class.
     */
    constructor(baseDao: BaseDao, typeClass: KClass<Type>) : this(baseDao, typeClass.java)

    override suspend fun get(id: String) = baseDao[id, typeClass]

    override suspend fun save(instance: Type) = baseDao.save(instance)

    override suspend fun delete(id: String) = baseDao.delete(id, typeClass)

    override suspend fun query() = baseDao.query(typeClass)

    companion object {

        // This qualifier name must match the injector binding that provides Class<Type>.
        const val NAMED_TYPE_INJECT_PARAM = "NAMED_TYPE_INJECT_PARAM"

    }

}
