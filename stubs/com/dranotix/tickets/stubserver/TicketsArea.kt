// Part of the tickets API stand-in (see TmxStubServer): an event's tickets from the member's orders
// (events/securetickets) and the completion of the Google wallet-pass binding.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class TicketsArea(private val state: StubState) : StubArea {

    override fun routes() = listOf(
        StubRoute("tickets", "GET", "/events/securetickets/([^/]+)\\.json") { call, ids -> StubReply.ok(secureTickets(call, ids[0])) },
        StubRoute("binding", "POST", "/binding/complete") { call, _ ->
            val body = call.json()
            if (body.string("googleIdToken").isNullOrBlank() || body.string("tmIdToken").isNullOrBlank()) {
                StubReply.error(400, "Both the TM and the Google id tokens are needed")
            } else StubReply.ok(JsonPrimitive("OK"))
        },
    )

    private fun ordersOf(eventId: String?) = state.objects("orders").filter { order ->
        val event = state.event(order.string("event_id").orEmpty())
        order.string("event_id") == eventId || event?.string("event_id") == eventId || event?.string("host_event_id") == eventId
    }

    private fun isArchtics(order: JsonObject) = order.string("source") == "ARCHTICS"

    /**
     * The tickets of the event: the Archtics orders for an Archtics call, the other orders
     * (restricted to the asked order ids, if any) otherwise. Voided orders come as voided orders.
     */
    private fun secureTickets(call: StubCall, eventId: String): JsonObject {
        val archtics = call.headers["isarchtics"] == "true"
        val askedIds = call.query["orderIds[]"].orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val orders = ordersOf(eventId).filter { isArchtics(it) == archtics }
            .filter { askedIds.isEmpty() || it.string("order_id") in askedIds || it.string("legacy_order_id") in askedIds }
        val (voided, active) = orders.partition { it.string("status") == "VOIDED" }
        return JsonObject().apply {
            add("tickets", active.flatMap { order -> tickets(order).map { withOrder(it, order, eventId) } }.toJsonArray())
            add("voided_orders", voided.map { order ->
                JsonObject().apply {
                    addProperty("order_id", order.string("order_id"))
                    addProperty("display_order_id", order.string("display_order_id") ?: order.string("legacy_order_id"))
                    addProperty("order_status", "VOIDED")
                    addProperty("encoded_order_id", order.string("encoded_order_id"))
                }
            }.toJsonArray())
            add("links", JsonObject().apply {
                add("self", JsonObject().apply { addProperty("href", "/events/securetickets/$eventId.json") })
            })
        }
    }

    private fun tickets(order: JsonObject) = order.getAsJsonArray("tickets")?.map { it.asJsonObject }.orEmpty()

    private fun withOrder(ticket: JsonObject, order: JsonObject, eventId: String) = ticket.deepCopy().apply {
        if (!has("order_id")) addProperty("order_id", order.string("order_id"))
        if (!has("event_id")) addProperty("event_id", eventId)
    }
}
