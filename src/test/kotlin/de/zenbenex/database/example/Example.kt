/*
 * Connects to a MongoDB server through DatabaseModule with the database "example" and creates the
 * indexes. It then saves and lists per-user objects for two users, queries TestObject tokens with
 * a condition, an order and a limit, and finally closes the Mongo client.
 */
@file:JvmName("Example")

package de.zenbenex.database.example

import com.google.inject.Guice
import de.zenbenex.database.config.DatabaseModule
import de.zenbenex.database.dao.BaseDao
import de.zenbenex.database.dao.Query.Operation
import de.zenbenex.database.dao.TypeDao
import de.zenbenex.database.dao.TypeUserDao
import de.zenbenex.database.dao.UserDao
import de.zenbenex.database.objects.UserDatabaseObject
import de.zenbenex.database.utility.IndexCreator
import de.zenbenex.twitch.database.objects.TestObject
import kotlinx.coroutines.runBlocking
import org.mongodb.morphia.Datastore

/**
 * The library's example: stores and queries a few objects on a MongoDB server.
 * Arguments: host, port, user, password.
 */
fun main(args: Array<String>) = runBlocking {
    // Destructuring needs at least four arguments; with fewer it throws before anything connects.
    val (host, port, user, password) = args
    val injector = Guice.createInjector(DatabaseModule(host, port.toInt(), "example", user, password))
    val datastore = injector.getInstance(Datastore::class.java)
    IndexCreator(datastore).ensureIndexes()
    val baseDao = injector.getInstance(BaseDao::class.java)

    // Per-user objects: each user sees only their own.
    for ((owner, count) in listOf("alice" to 2, "bob" to 1)) {
        val dao = TypeUserDao(UserDao(baseDao, owner), UserDatabaseObject::class)
        repeat(count) { dao.save(UserDatabaseObject()) }
        val result = dao.query().query()
        println("$owner sees ${result.count} objects: ${result.map { "${it.id} (${it.user})" }}")
    }

    // Typed objects: a condition, an order and a limit.
    val tokens = TypeDao<TestObject>(baseDao)
    for (token in listOf("delta", "alpha", "echo", "charlie", "bravo")) {
        tokens.save(TestObject().apply { authToken = token })
    }
    // GT "alpha" leaves bravo, charlie, delta and echo; ordered and limited to 3 this prints
    // bravo, charlie and delta, with count giving the 4 matches and size 3, as long as no tokens
    // remain from an earlier run.
    val result = tokens.query().with("authToken", Operation.GT, "alpha").order("authToken").limit(3).query()
    println("tokens after alpha (${result.count} match, first ${result.size}): ${result.map { it.authToken }}")
    datastore.mongo.close()
}
