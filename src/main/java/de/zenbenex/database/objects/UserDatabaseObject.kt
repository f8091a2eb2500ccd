package de.zenbenex.database.objects

import kotlin.jvm.JvmField

open class UserDatabaseObject : HasUserId() {
    /**
     * Exposed to Java as a plain field, without accessors.
     */
    @JvmField
    var user: String? = null

    /**
     * Stored in user, so both names share one value.
     */
    override var userId: String?
        get() = user
        set(value) { user = value }
}
