package de.zenbenex.database.objects

/**
 * A stored object that belongs to one user; UserDao sets and checks userId.
 */
abstract class HasUserId : DatabaseObject() {
    abstract var userId: String?
}
