// Part of the tickets API stand-in (see TmxStubServer): the request/reply types and the routing
// that each area handler uses.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class StubCall(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    /** Header names in lower case. */
    val headers: Map<String, String>,
    val body: String
) {
    fun accessToken(): String? = TOKEN_HEADERS.firstNotNullOfOrNull { headers[it]?.takeIf(String::isNotBlank) }

    fun json(): JsonObject = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject

    private companion object {
        val TOKEN_HEADERS = listOf("access-token-host", "access-token-archtics", "access-token-mfx", "authorization")
    }
}

class StubReply(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap()) {
    companion object {
        fun ok(json: JsonElement, headers: Map<String, String> = emptyMap()) = StubReply(200, json.toString(), headers)

        fun error(status: Int, description: String) = StubReply(status, JsonObject().apply {
            add("errors", jsonArrayOf(JsonObject().apply {
                addProperty("code", status.toString())
                addProperty("description", description)
            }))
        }.toString())
    }
}

/**
 * One endpoint: [pattern] is matched against the path without the "/tmx-xxx/v1" prefix; its groups
 * are handed to [handler]. [area] names the service, so the data file can mark it as out of order.
 */
class StubRoute(
    val area: String,
    val method: String,
    pattern: String,
    val needsToken: Boolean = true,
    val handler: (StubCall, List<String>) -> StubReply
) {
    private val regex = Regex(pattern)

    fun match(call: StubCall): List<String>? = regex.matchEntire(call.path)?.groupValues?.drop(1)
}

/** The handlers of one area of the API. */
interface StubArea {
    fun routes(): List<StubRoute>
}
