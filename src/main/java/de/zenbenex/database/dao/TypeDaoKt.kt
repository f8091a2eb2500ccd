/*
 * A constructor-like factory: reified Type supplies the class, so TypeDao<SomeObject>(baseDao)
 * works.
 */
@file:JvmName("TypeDaoKt")

package de.zenbenex.database.dao

import de.zenbenex.database.objects.DatabaseObject

inline fun <reified Type : DatabaseObject> TypeDao(baseDao: BaseDao) = TypeDao(baseDao, Type::class)
