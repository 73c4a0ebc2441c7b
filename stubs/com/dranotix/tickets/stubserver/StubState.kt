// Part of the tickets API stand-in (see TmxStubServer): the in-memory state, loaded from the data
// file. It is kept as JSON trees, so each area reads and changes the collections it knows
// ("member", "events", "orders", "invites", ...) and new areas can add their own.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class StubState private constructor(val root: JsonObject) {

    /** The signed-in member, in the shape of member/account/details.json. */
    val member: JsonObject get() = root.getAsJsonObject("member") ?: JsonObject().also { root.add("member", it) }

    /** Areas (as named by the routes) that answer 503, e.g. ["events"]. */
    val outages: Set<String> get() = list("outages").map { it.asString }.toSet()

    /**
     * When the member lists "access_tokens", a call must carry one of them; without that list any
     * call is taken as the member's.
     */
    fun acceptsToken(token: String?): Boolean {
        val tokens = member.getAsJsonArray("access_tokens") ?: return true
        return tokens.any { "Bearer ${it.asString}" == token || it.asString == token }
    }

    /** A top-level array of the state; created empty when the data file has none. */
    fun list(name: String): JsonArray = root.getAsJsonArray(name) ?: JsonArray().also { root.add(name, it) }

    fun objects(name: String): List<JsonObject> = list(name).map { it.asJsonObject }

    /** The event of the catalogue whose event_id or host_event_id is [id]. */
    fun event(id: String): JsonObject? = objects("events").firstOrNull { it.string("event_id") == id || it.string("host_event_id") == id }

    /** A new id, unique within the state, e.g. "order-3". */
    fun nextId(prefix: String): String {
        val next = (root.get("next_id")?.asInt ?: 1)
        root.addProperty("next_id", next + 1)
        return "$prefix-$next"
    }

    companion object {
        fun load(json: String) = StubState(JsonParser.parseString(json).asJsonObject)
    }
}

fun JsonObject.string(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

fun jsonArrayOf(vararg items: JsonElement) = JsonArray().apply { items.forEach { add(it) } }

fun List<JsonElement>.toJsonArray() = JsonArray().apply { this@toJsonArray.forEach { add(it) } }
