// Stand-in for the host's fan-profile (fan360) server, which can't be had: a small local HTTP server that receives
// and stores connection requests and answers 401 for a token it does not know.
package elreno.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * POST /account/connections takes an AuthenticationConnectionRequest as JSON. Its token must be one that
 * [knowsToken] accepts (the ticketing service issued it); a stored request is kept in [connections] and,
 * when [store] is given, written there as a JSON array.
 */
class FanProfileServer(
    private val knowsToken: (String) -> Boolean,
    private val store: File? = null,
    port: Int = 0
) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val stored = mutableListOf<JsonObject>()

    val connections: List<JsonObject> get() = synchronized(stored) { stored.toList() }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/account/connections") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): FanProfileServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST") return exchange.sendResponseHeaders(405, -1)
        val request = try {
            JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        } catch (e: RuntimeException) {
            return exchange.sendResponseHeaders(400, -1)
        }
        val token = request.get("token")?.takeIf { it.isJsonPrimitive }?.asString
        if (token == null || !knowsToken(token)) return exchange.sendResponseHeaders(401, -1)
        synchronized(stored) {
            stored.add(request)
            store?.writeText(gson.toJson(stored))
        }
        val body = gson.toJson(request).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(201, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
