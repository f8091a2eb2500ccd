// Stand-in for a MongoDB server, for the tests and the example; not part of the library.
// Storage and the wire protocol come from the served package mongo-java-server (in-memory
// backend). This file adds what that package lacks: the SCRAM-SHA-1 login (RFC 5802, MongoDB's
// password being the hex MD5 of "<user>:mongo:<password>") for the one user it is started with,
// in database "admin". Before that login, a connection may only run ismaster, hello and buildinfo.
package stubs

import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import de.bwaldvogel.mongo.bson.BinData
import de.bwaldvogel.mongo.bson.Document
import io.netty.channel.Channel
import io.netty.util.AttributeKey
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class MongoServerStandIn(private val user: String, password: String) : MemoryBackend() {

    /** The login on one connection: what the proof is checked against, and how far it got. */
    private class Conversation(val nonce: String, val messages: String) {
        var verified = false
        var done = false
    }

    private val random = SecureRandom()
    private val salt = ByteArray(16).also { random.nextBytes(it) }
    private val saltedPassword = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        .generateSecret(PBEKeySpec(hex(md5("$user:mongo:$password")).toCharArray(), salt, ITERATIONS, 160))
        .encoded
    private val storedKey = sha1(hmac(saltedPassword, "Client Key"))
    private val serverKey = hmac(saltedPassword, "Server Key")

    /** Starts listening on localhost; port 0 takes a free port, read from localAddress. */
    fun start(port: Int): MongoServer = MongoServer(this).apply { bind("localhost", port) }

    override fun handleCommand(channel: Channel, databaseName: String, command: String, query: Document): Document =
        when {
            command.equals("saslStart", ignoreCase = true) -> saslStart(channel, databaseName, query)
            command.equals("saslContinue", ignoreCase = true) -> saslContinue(channel, query)
            // Once a login is done, every command on that connection runs, on any database;
            // MongoDB itself still checks each command against the user's roles.
            command.lowercase() in OPEN_COMMANDS || channel.attr(CONVERSATION).get()?.done == true ->
                super.handleCommand(channel, databaseName, command, query)
            else -> Document("ok", 0.0).append("errmsg", "command $command requires authentication")
                .append("code", 13).append("codeName", "Unauthorized")
        }

    private fun saslStart(channel: Channel, databaseName: String, query: Document): Document {
        val clientFirstBare = payload(query).removePrefix(GS2_HEADER)
        val attributes = attributes(clientFirstBare)
        val name = attributes["n"]?.replace("=2C", ",")?.replace("=3D", "=")
        // Only SCRAM-SHA-1 against admin is accepted here; MongoDB also offers SCRAM-SHA-256 and
        // lets a user log in against the database that user was created in.
        if (query["mechanism"] != "SCRAM-SHA-1" || databaseName != "admin" || name != user) return failed()
        val nonce = attributes["r"] + Base64.getEncoder().encodeToString(ByteArray(24).also { random.nextBytes(it) })
        val serverFirst = "r=$nonce,s=${Base64.getEncoder().encodeToString(salt)},i=$ITERATIONS"
        channel.attr(CONVERSATION).set(Conversation(nonce, "$clientFirstBare,$serverFirst"))
        return reply(serverFirst, false)
    }

    private fun saslContinue(channel: Channel, query: Document): Document {
        val conversation = channel.attr(CONVERSATION).get() ?: return failed()
        if (conversation.verified) {
            conversation.done = true
            return reply("", true)
        }
        val clientFinal = payload(query)
        val attributes = attributes(clientFinal)
        val authMessage = conversation.messages + "," + clientFinal.substringBefore(",p=")
        val signature = hmac(storedKey, authMessage)
        val proof = Base64.getDecoder().decode(attributes["p"] ?: "")
        val clientKey = ByteArray(proof.size) { (proof[it].toInt() xor signature.getOrElse(it) { 0 }.toInt()).toByte() }
        if (attributes["c"] != GS2_BINDING || attributes["r"] != conversation.nonce ||
            !MessageDigest.isEqual(sha1(clientKey), storedKey)) {
            channel.attr(CONVERSATION).set(null)
            return failed()
        }
        conversation.verified = true
        val serverSignature = hmac(serverKey, authMessage)
        return reply("v=" + Base64.getEncoder().encodeToString(serverSignature), false)
    }

    private fun payload(query: Document) = String((query["payload"] as BinData).data)

    private fun attributes(message: String) =
        message.split(',').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }

    private fun reply(payload: String, done: Boolean) = Document("conversationId", 1)
        .append("done", done).append("payload", BinData(payload.toByteArray())).append("ok", 1.0)

    private fun failed() = Document("ok", 0.0).append("errmsg", "Authentication failed.")
        .append("code", 18).append("codeName", "AuthenticationFailed")

    companion object {
        private const val ITERATIONS = 10000
        private val CONVERSATION = AttributeKey.valueOf<Conversation>("scramConversation")
        private val OPEN_COMMANDS = setOf("ismaster", "hello", "buildinfo")
        private const val GS2_HEADER = "n,,"
        private val GS2_BINDING = Base64.getEncoder().encodeToString(GS2_HEADER.toByteArray())

        private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray())
        private fun sha1(bytes: ByteArray) = MessageDigest.getInstance("SHA-1").digest(bytes)
        private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
        private fun hmac(key: ByteArray, text: String) = Mac.getInstance("HmacSHA1")
            .apply { init(SecretKeySpec(key, "HmacSHA1")) }.doFinal(text.toByteArray())
    }
}

/** Arguments: port, user, password. Serves until the process is stopped. */
fun main(args: Array<String>) {
    val server = MongoServerStandIn(args[1], args[2]).start(args[0].toInt())
    println("MongoDB stand-in listening on ${server.localAddress}")
    Thread.currentThread().join()
}
