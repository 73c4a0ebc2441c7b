// Stand-in for the tickets API (TMX): a small in-memory HTTP server on this machine (JDK
// com.sun.net.httpserver). Its state (member, events, orders with tickets, invites...) comes from
// a JSON data file that a run or a test hands it; every call reads or changes that state.
// The SDK reaches it through TmxGlobalConstants' TEST environment (http://localhost:8080) or
// another base URL set by the caller. Each area (events, invites, member...) has its own handler
// class, all registered in StubAreas.kt.
// Run: java -cp <classes+deps> com.dranotix.tickets.stubserver.TmxStubServerKt data.json [port]
package com.dranotix.tickets.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class TmxStubServer(val state: StubState, port: Int = DEFAULT_PORT) {

    private val routes: List<StubRoute> = stubAreas(state).flatMap { it.routes() }
    private val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0)

    /** Base URL to hand to the SDK, e.g. "http://localhost:8080". */
    val baseUrl: String get() = "http://localhost:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { serve(it) } }
    }

    fun start(): TmxStubServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun serve(exchange: HttpExchange) {
        val call = StubCall(
            method = exchange.requestMethod.uppercase(),
            // "/tmx-preprod/v1/events.json" and "/tmx-prod/v1/events.json" both give "/events.json"
            path = exchange.requestURI.path.replace(API_PREFIX, ""),
            query = parseQuery(exchange.requestURI.rawQuery),
            headers = exchange.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.first() },
            body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        )
        val reply = synchronized(state) { dispatch(call) }
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun dispatch(call: StubCall): StubReply {
        val matches = routes.mapNotNull { route -> route.match(call)?.let { route to it } }
        if (matches.isEmpty()) return StubReply.error(404, "No such resource: ${call.method} ${call.path}")
        val (route, groups) = matches.firstOrNull { it.first.method == call.method }
            ?: return StubReply.error(405, "Method ${call.method} not allowed on ${call.path}")
        if (route.area in state.outages) {
            return StubReply.error(503, "The ${route.area} service is unavailable")
        }
        if (route.needsToken && !state.acceptsToken(call.accessToken())) {
            return StubReply.error(401, "Missing or unknown access token")
        }
        return route.handler(call, groups)
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val name = it.substringBefore('=')
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    companion object {
        const val DEFAULT_PORT = 8080
        private val API_PREFIX = Regex("^/tmx-[a-z]+/v1")

        fun fromFile(file: File, port: Int = DEFAULT_PORT) = TmxStubServer(StubState.load(file.readText()), port)
    }
}

fun main(args: Array<String>) {
    require(args.isNotEmpty()) { "usage: TmxStubServer data.json [port]" }
    val server = TmxStubServer.fromFile(File(args[0]), args.getOrNull(1)?.toInt() ?: TmxStubServer.DEFAULT_PORT).start()
    println("Tickets API stand-in listening on ${server.baseUrl}")
}
