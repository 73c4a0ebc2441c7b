// Part of the tickets API stand-in (see TmxStubServer): the member's event list.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonObject
import java.time.Instant

class EventsArea(private val state: StubState) : StubArea {

    override fun routes() = listOf(
        StubRoute("events", "GET", "/events\\.json") { _, _ -> StubReply.ok(eventList(), gameDayHeaders()) }
    )

    /** The data file's "gameday_headers" (X-GameDay-Enabled, X-GameDay-URL), sent with the list as the real service does. */
    private fun gameDayHeaders() = state.root.getAsJsonObject("gameday_headers")?.entrySet()?.associate { it.key to it.value.asString }.orEmpty()

    /**
     * Events of the catalogue for which the member holds orders, with the ticket count, the host
     * orders and the past flag worked out from the orders and the clock.
     */
    private fun eventList(): JsonObject {
        val orders = state.objects("orders")
        val events = state.objects("events").mapNotNull { event ->
            val own = orders.filter { it.string("event_id") in listOfNotNull(event.string("event_id"), event.string("host_event_id")) }
            if (own.isEmpty()) return@mapNotNull null
            event.deepCopy().apply {
                addProperty("count_ticket", own.sumOf { it.getAsJsonArray("tickets")?.size() ?: 0 })
                if (!has("event_source")) addProperty("event_source", own.first().string("source") ?: "HOST")
                val hostOrders = own.filter { (it.string("source") ?: "HOST") == "HOST" }
                if (hostOrders.isNotEmpty()) {
                    add("host_order_ids", hostOrders.mapNotNull { it.get("order_id") }.toJsonArray())
                    add("host_orders", hostOrders.map { order ->
                        JsonObject().apply {
                            addProperty("order_id", order.string("order_id"))
                            addProperty("legacy_order_id", order.string("legacy_order_id"))
                            addProperty("order_status", order.string("status") ?: "ACTIVE")
                        }
                    }.toJsonArray())
                }
                startTime(this)?.let { addProperty("past_event", it.isBefore(Instant.now())) }
            }
        }
        return JsonObject().apply {
            add("events", events.toJsonArray())
            add("_links", JsonObject().apply { add("self", JsonObject().apply { addProperty("href", "/events.json") }) })
        }
    }

    private fun startTime(event: JsonObject): Instant? =
        event.getAsJsonObject("event_date")?.string("datetime_utc")?.let { runCatching { Instant.parse(it) }.getOrNull() }
}
