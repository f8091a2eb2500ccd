/*
 * Guice module that opens one MongoDB client with a username and password credential, wraps it in
 * a Morphia datastore for dbName, and binds that datastore as the instance injected wherever a
 * Datastore is requested. The client is created when Guice calls configure while building the
 * injector.
 */
package de.zenbenex.database.config

import com.google.common.collect.Lists
import com.google.inject.AbstractModule
import com.mongodb.MongoClient
import com.mongodb.MongoCredential
import com.mongodb.ServerAddress
import org.mongodb.morphia.Datastore
import org.mongodb.morphia.Morphia

class DatabaseModule @JvmOverloads constructor(
        private val host: String,
        private val port: Int,
        private val dbName: String,
        private val user: String,
        private val password: String,
        private val authDatabase: String = DEFAULT_AUTH_DB) : AbstractModule() {

    override fun configure() {
        val credential = MongoCredential
                .createCredential(user, authDatabase, password.toCharArray())
        val mongo = MongoClient(ServerAddress(host, port), Lists.newArrayList(credential))
        val datastore = Morphia().createDatastore(mongo, dbName)
        bind(Datastore::class.java).toInstance(datastore)
    }

    companion object {
        const val DEFAULT_AUTH_DB = "admin"
    }
}
