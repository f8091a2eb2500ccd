package de.zenbenex.database.objects

import kotlin.jvm.JvmField

open class UserDatabaseObject : DatabaseObject() {
    /**
     * Exposed as a plain public Java field without accessors; null until assigned.
     */
    @JvmField
    var user: String? = null
}
