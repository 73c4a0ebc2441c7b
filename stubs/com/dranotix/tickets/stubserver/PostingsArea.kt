// Part of the tickets API stand-in (see TmxStubServer): resale postings and the member's wallet of
// payout methods. Posting tickets (the call the resale web page makes) needs a payout method in the
// wallet and marks the tickets "POSTED"; cancelling the posting restores them as they were.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonObject

class PostingsArea(private val state: StubState) : StubArea {

    override fun routes() = listOf(
        StubRoute("postings", "GET", "/postings/postings") { call, _ ->
            val ids = eventIds(call.query["event_id"] ?: call.query["eventId"])
            StubReply.ok(postings().filter { it.string("event_id") in ids && it.string("status") == POSTED }.map(::item).toJsonArray())
        },
        StubRoute("postings", "POST", "/postings/postings") { call, _ -> post(call.json()) },
        StubRoute("postings", "DELETE", "/postings/postings/([^/]+)") { _, ids -> cancel(ids[0]) },
        StubRoute("wallet", "GET", "/member/wallet") { _, _ ->
            StubReply.ok(JsonObject().apply { add("payment_methods", wallet()) })
        },
        StubRoute("wallet", "POST", "/member/wallet") { call, _ -> addPayout(call.json()) },
    )

    private fun postings() = state.objects("postings")

    private fun wallet() = state.member.getAsJsonArray("wallet") ?: jsonArrayOf().also { state.member.add("wallet", it) }

    private fun eventIds(id: String?): List<String> =
        id?.let { state.event(it) }?.let { listOfNotNull(it.string("event_id"), it.string("host_event_id")) } ?: listOfNotNull(id)

    private fun ticketsOf(eventId: String?): List<Pair<JsonObject, JsonObject>> {
        val ids = eventIds(eventId)
        return state.objects("orders").filter { it.string("event_id") in ids }
            .flatMap { order -> order.getAsJsonArray("tickets")?.map { it.asJsonObject to order }.orEmpty() }
    }

    /**
     * A card or bank account in the shape of the SDK's payment request; only its kind, owner and
     * last digits are kept.
     */
    private fun addPayout(request: JsonObject): StubReply {
        val type = request.string("type") ?: request.string("account_type")
            ?: return StubReply.error(400, "The payment method needs a type")
        val number = request.string("encrypted_card_number") ?: request.string("encrypted_account_number")
            ?: request.string("account_number") ?: return StubReply.error(400, "The payment method needs a card or account number")
        val method = JsonObject().apply {
            addProperty("id", state.nextId("payment"))
            addProperty("type", type)
            addProperty("last_digits", request.string("last_digits") ?: number.takeLast(4))
            request.string("first_name")?.let { addProperty("first_name", it) }
            request.string("last_name")?.let { addProperty("last_name", it) }
        }
        wallet().add(method)
        return StubReply.ok(method)
    }

    private fun post(request: JsonObject): StubReply {
        val eventId = request.string("event_id") ?: return StubReply.error(400, "event_id is missing")
        if (wallet().size() == 0) return StubReply.error(409, "A payout method is needed in the wallet before posting")
        val price = request.getAsJsonObject("ticket_price")
        if (price?.string("amount")?.toBigDecimalOrNull()?.signum() != 1) return StubReply.error(400, "The ticket price must be above zero")
        val wanted = request.getAsJsonArray("ticket_ids")?.map { it.asString }.orEmpty()
        if (wanted.isEmpty()) return StubReply.error(400, "No tickets to post")
        val held = ticketsOf(eventId)
        val tickets = wanted.map { id ->
            val found = held.firstOrNull { it.first.stubTicketId() == id }
                ?: return StubReply.error(404, "Ticket $id is not in the member's orders for event $eventId")
            val ticket = found.first
            if ((ticket.string("posting_status") ?: AVAILABLE) != AVAILABLE || (ticket.string("transfer_status") ?: AVAILABLE) != AVAILABLE) {
                return StubReply.error(409, "Ticket $id can't be posted (${ticket.string("posting_status") ?: ticket.string("transfer_status")})")
            }
            found
        }
        val id = state.nextId("posting")
        val posting = JsonObject().apply {
            addProperty("posting_id", id)
            addProperty("status", POSTED)
            addProperty("event_id", tickets.first().second.string("event_id"))
            add("ticket_price", price)
            add("payout_price", price.deepCopy())
            add("previous", tickets.map { (ticket, _) ->
                JsonObject().apply {
                    addProperty("ticket_id", ticket.stubTicketId())
                    add("posting_status", ticket.get("posting_status"))
                }
            }.toJsonArray())
        }
        tickets.forEachIndexed { index, (ticket, _) ->
            ticket.addProperty("posting_status", POSTED)
            ticket.addProperty("posting_id", id)
            ticket.addProperty("seat_posting_id", "$id-${index + 1}")
        }
        state.list("postings").add(posting)
        return StubReply.ok(item(posting))
    }

    private fun cancel(postingId: String): StubReply {
        val posting = postings().firstOrNull { it.string("posting_id") == postingId }
            ?: return StubReply.error(404, "No posting $postingId")
        if (posting.string("status") != POSTED) {
            return StubReply.error(409, "Posting $postingId is ${posting.string("status")} and can't be cancelled")
        }
        val previous = posting.getAsJsonArray("previous").map { it.asJsonObject }
        ticketsOf(posting.string("event_id")).map { it.first }.filter { it.string("posting_id") == postingId }.forEach { ticket ->
            ticket.remove("posting_id")
            ticket.remove("seat_posting_id")
            ticket.remove("posting_status")
            previous.firstOrNull { it.string("ticket_id") == ticket.stubTicketId() }?.get("posting_status")
                ?.takeIf { !it.isJsonNull }?.let { ticket.add("posting_status", it) }
        }
        posting.addProperty("status", CANCELED)
        return StubReply.ok(JsonObject().apply {
            addProperty("posting_id", postingId)
            addProperty("posting_status", CANCELED)
        })
    }

    /** A posting as the postings list gives it: the posted tickets with their labels and prices. */
    private fun item(posting: JsonObject) = JsonObject().apply {
        val id = posting.string("posting_id")
        addProperty("posting_id", id)
        add("ticket_price", posting.get("ticket_price"))
        add("payout_price", posting.get("payout_price"))
        add("tickets", ticketsOf(posting.string("event_id")).filter { it.first.string("posting_id") == id }.map { (ticket, order) ->
            JsonObject().apply {
                addProperty("ticket_id", ticket.stubTicketId())
                addProperty("posting_id", id)
                addProperty("order_id", order.string("order_id"))
                listOf("seat_posting_id", "posting_status", "transfer_status", "section_label", "row_label", "seat_label", "ticket_type")
                    .forEach { key -> ticket.string(key)?.let { addProperty(key, it) } }
                posting.getAsJsonObject("ticket_price").string("amount")?.let { addProperty("ticket_price", it.toFloat()) }
            }
        }.toJsonArray())
    }

    private companion object {
        const val AVAILABLE = "AVAILABLE"
        const val POSTED = "POSTED"
        const val CANCELED = "CANCELED"
    }
}
