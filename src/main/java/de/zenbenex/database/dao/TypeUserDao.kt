/*
 * Binds a UserDao to one entity class so callers use the SimpleTypeDao interface without passing
 * the class on each call. Every method forwards to UserDao, which applies the user ownership
 * checks.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.objects.HasUserId
import kotlin.reflect.KClass

class TypeUserDao<Type: HasUserId>(private val userDao: UserDao, private val typeClass: Class<Type>): SimpleTypeDao<Type> {
    /**
     * Lets Kotlin callers pass a KClass instead of a Java Class.
     */
    constructor(userDao: UserDao, typeClass: KClass<Type>): this(userDao, typeClass.java)

    override suspend fun get(id: String): Type? = userDao.get(id, typeClass)

    override suspend fun save(instance: Type): Type? = userDao.save(instance)

    override suspend fun delete(id: String) {
        userDao.delete(id, typeClass)
    }

    override suspend fun query(): Query<Type> = userDao.query(typeClass)
}
