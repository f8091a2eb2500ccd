/*
 * Restricts BaseDao access to records whose userId equals the injected user string. Reads and
 * deletes fetch the record first and act only when its owner matches. Save stamps the user onto
 * the instance before storing, and query adds an equality filter on the "user" field.
 */
package de.zenbenex.database.dao

import com.google.inject.Inject
import de.zenbenex.database.objects.HasUserId
import javax.inject.Named
import org.bson.types.ObjectId

class UserDao @Inject constructor(private val baseDao: BaseDao, private @Named(USER_INJECT) val user: String): SimpleDao<HasUserId> {
    companion object {
        const val USER_INJECT = "User_Inject"
    }

    override suspend fun <Type: HasUserId> get(id: String, typeClass: Class<Type>): Type? {
        val item = baseDao.get(id, typeClass)
        // A record owned by another user is returned as null, the same as a missing id.
        return if (item != null && item.userId == user) {
            item
        } else {
            null
        }
    }

    override suspend fun <Type: HasUserId> save(instance: Type): Type? {
        val existingInstance = baseDao.get(instance.id, instance::class.java)
        // id belongs to another user: store as a new object instead of overwriting theirs
        if (existingInstance != null && existingInstance.userId != user) {
            instance.id = ObjectId().toString()
            instance.version = 0
        }
        instance.userId = user
        return baseDao.save(instance)
    }

    override suspend fun <Type: HasUserId> delete(id: String, typeClass: Class<Type>) {
        val item = baseDao.get(id, typeClass)
        // A missing id or another user's record is silently left in place, with no error.
        if (item != null && item.userId == user) {
            baseDao.delete(id, typeClass)
        }
    }

    override suspend fun <Type: HasUserId> query(typeClass: Class<Type>): Query<Type> =
        baseDao.query(typeClass)
            .with("user", Query.Operation.EQ, user)
}
