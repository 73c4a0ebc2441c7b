// Part of the tickets API stand-in (see TmxStubServer): an event's tickets from the member's orders
// (events/securetickets), the Archtics postings and the transfers worked out from those tickets,
// and the completion of the Google wallet-pass binding.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class TicketsArea(private val state: StubState) : StubArea {

    override fun routes() = listOf(
        StubRoute("tickets", "GET", "/events/securetickets/([^/]+)\\.json") { call, ids -> StubReply.ok(secureTickets(call, ids[0])) },
        StubRoute("postings", "GET", "/postings/postings") { call, _ -> StubReply.ok(postings(call.query["event_id"]).toJsonArray()) },
        StubRoute("transfers", "GET", "/transfers\\.json") { call, _ -> StubReply.ok(transfers(call).toJsonArray()) },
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

    /** Listed and sold tickets of the Archtics orders, one posting per posting id. */
    private fun postings(eventId: String?) = ordersOf(eventId).filter(::isArchtics)
        .flatMap { order -> tickets(order).map { it to order } }
        .filter { (ticket, _) -> ticket.string("posting_status") in POSTED && ticket.string("posting_id") != null }
        .groupBy { (ticket, _) -> ticket.string("posting_id") }
        .map { (postingId, listed) ->
            JsonObject().apply {
                addProperty("posting_id", postingId)
                listed.first().first.getAsJsonObject("posting")?.entrySet()?.forEach { (key, value) ->
                    if (key.endsWith("_price")) add(key, value.deepCopy())
                }
                add("tickets", listed.map { (ticket, order) ->
                    JsonObject().apply {
                        listOf("ticket_id", "seat_posting_id", "posting_status", "transfer_status", "section_label", "row_label", "seat_label")
                            .forEach { key -> ticket.get(key)?.let { add(key, it.deepCopy()) } }
                        addProperty("posting_id", postingId)
                        addProperty("order_id", order.string("order_id"))
                    }
                }.toJsonArray())
            }
        }

    /** Sent and claimed tickets, one transfer per transfer id, of an event or of some orders. */
    private fun transfers(call: StubCall): List<JsonObject> {
        val orderIds = call.query["orderIds[]"]?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
        val orders = call.query["eventId"]?.let { ordersOf(it) }
            ?: state.objects("orders").filter { orderIds != null && it.string("order_id") in orderIds }
        return orders.flatMap { order -> tickets(order).map { it to order } }
            .filter { (ticket, _) -> ticket.string("transfer_status") in TRANSFERRED && ticket.string("transfer_id") != null }
            .groupBy { (ticket, _) -> ticket.string("transfer_id") }
            .map { (transferId, sent) ->
                val first = sent.first().first
                val seats = sent.mapNotNull { it.first.string("seat_label") }
                JsonObject().apply {
                    addProperty("transfer_id", transferId)
                    addProperty("status", if (first.string("transfer_status") == "TRANSFER COMPLETE") "complete" else "pending")
                    addProperty("transfer_date", first.string("transfer_date"))
                    first.get("recipient")?.let { add("recipient", it.deepCopy()) }
                    addProperty("section_label", first.string("section_label"))
                    addProperty("row_label", first.string("row_label"))
                    addProperty("start_seat_number", seats.firstOrNull())
                    if (seats.size > 1) addProperty("end_seat_number", seats.last())
                    addProperty("ticket_count", sent.size)
                }
            }
    }

    private companion object {
        val POSTED = setOf("POSTED", "PENDING POSTED", "SOLD")
        val TRANSFERRED = setOf("TRANSFER PENDING", "TRANSFER COMPLETE")
    }
}
