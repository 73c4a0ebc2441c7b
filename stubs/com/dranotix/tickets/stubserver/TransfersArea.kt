// Part of the tickets API stand-in (see TmxStubServer): ticket transfers. A transfer marks the
// sent tickets of the member's orders "TRANSFER PENDING" and creates the recipient's invite;
// cancelling it restores the tickets as they were and withdraws the invite; accepting the invite
// (InvitesArea's PATCH, wrapped here) completes the transfer, the sender's tickets then read
// "TRANSFER COMPLETE". Host transfers answer with a polling key, polled on /transfers/initiated
// and /transfers/cancel.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

class TransfersArea(private val state: StubState) : StubArea {

    private val acceptInvite = InvitesArea(state).routes().first { it.method == "PATCH" }

    override fun routes() = listOf(
        StubRoute("transfers", "POST", "/transfers\\.json") { call, _ -> create(call) },
        StubRoute("transfers", "POST", "/mfa/transfers\\.json") { call, _ ->
            if (call.headers["x-tmx-dvt"].isNullOrBlank()) StubReply.error(403, "A device verification token is required")
            else create(call)
        },
        // Archtics asks by event, host by its order ids ("orderIds[]", comma separated)
        StubRoute("transfers", "GET", "/transfers\\.json") { call, _ ->
            val orderIds = call.query["orderIds[]"]?.split(",")?.map { it.trim() }
            StubReply.ok(transfers().filter { it.string("status") != CANCELLED }
                .filter { if (orderIds != null) it.string("order_id") in orderIds else it.string("event_id") in eventIds(call.query["eventId"]) }
                .map(::details).toJsonArray())
        },
        StubRoute("transfers", "DELETE", "/transfers/([^/]+)\\.json") { _, ids -> cancel(ids[0]) },
        StubRoute("transfers", "GET", "/transfers/(initiated|cancel)/([^/]+)\\.json") { _, ids -> polling(ids[0], ids[1]) },
        StubRoute("invites", "PATCH", "/member/invites/([^/]+)\\.json") { call, ids ->
            acceptInvite.handler(call, ids).also { if (it.status == 200) completeTransferOf(ids[0]) }
        },
    )

    private fun transfers() = state.objects("transfers")

    /** The catalogue ids (Archtics and host) of an event, or the id itself when it is not listed. */
    private fun eventIds(id: String?): List<String> =
        id?.let { state.event(it) }?.let { listOfNotNull(it.string("event_id"), it.string("host_event_id")) } ?: listOfNotNull(id)

    private fun ticketsOf(eventId: String?): List<Pair<JsonObject, JsonObject>> {
        val ids = eventIds(eventId)
        return state.objects("orders").filter { it.string("event_id") in ids }
            .flatMap { order -> order.getAsJsonArray("tickets")?.map { it.asJsonObject to order }.orEmpty() }
    }

    private fun me(): List<JsonObject> =
        listOfNotNull(state.member.getAsJsonObject("hostMember"), state.member.getAsJsonObject("archticsMember"))

    private fun create(call: StubCall): StubReply {
        val request = call.json()
        val eventId = request.string("event_id") ?: return StubReply.error(400, "event_id is missing")
        val recipient = request.getAsJsonObject("recipient")
        if (recipient == null || recipient.string("first_name").isNullOrBlank() ||
            (recipient.string("email").isNullOrBlank() && recipient.string("phone").isNullOrBlank())
        ) return StubReply.error(400, "The recipient needs a name and an email or a phone")
        if (me().any { it.string("email")?.equals(recipient.string("email"), ignoreCase = true) == true }) {
            return StubReply.error(400, "Tickets can't be transferred to the sender's own address")
        }
        val wanted = request.getAsJsonArray("ticket_ids")?.map { it.asString }.orEmpty()
        if (wanted.isEmpty()) return StubReply.error(400, "No tickets to transfer")
        val held = ticketsOf(eventId)
        val tickets = wanted.map { id ->
            val found = held.firstOrNull { it.first.stubTicketId() == id }
                ?: return StubReply.error(404, "Ticket $id is not in the member's orders for event $eventId")
            val ticket = found.first
            if ((ticket.string("transfer_status") ?: AVAILABLE) != AVAILABLE || ticket.string("posting_status") in POSTED) {
                return StubReply.error(409, "Ticket $id can't be transferred (${ticket.string("transfer_status") ?: ticket.string("posting_status")})")
            }
            found
        }
        val order = tickets.first().second
        val source = order.string("source") ?: "HOST"
        val id = state.nextId("transfer")
        val inviteId = state.nextId("invite")
        val sender = me().firstOrNull() ?: JsonObject()
        val labels = tickets.map { it.first }
        val transfer = JsonObject().apply {
            addProperty("transfer_id", id)
            addProperty("status", PENDING)
            addProperty("transfer_date", Instant.now().toString())
            addProperty("expiration_date", Instant.now().plus(7, ChronoUnit.DAYS).toString())
            addProperty("event_id", order.string("event_id"))
            addProperty("order_id", order.string("order_id"))
            addProperty("source", source)
            addProperty("invite_id", inviteId)
            addProperty("ticket_count", tickets.size)
            addProperty("section_label", labels.first().string("section_label"))
            addProperty("row_label", labels.first().string("row_label"))
            addProperty("start_seat_number", labels.first().string("seat_label"))
            if (labels.size > 1) addProperty("end_seat_number", labels.last().string("seat_label"))
            add("recipient", JsonObject().apply {
                listOf("first_name", "last_name", "email", "phone").forEach { key -> recipient.string(key)?.let { addProperty(key, it) } }
            })
            add("tickets", labels.map { ticket ->
                JsonObject().apply {
                    addProperty("ticket_id", ticket.stubTicketId())
                    addProperty("event_id", order.string("event_id"))
                    addProperty("order_id", order.string("order_id"))
                    listOf("event_name", "seat_label", "section_label", "row_label").forEach { key -> ticket.string(key)?.let { addProperty(key, it) } }
                }
            }.toJsonArray())
            // what the tickets were before, so that a cancel puts them back
            add("previous", labels.map { ticket ->
                JsonObject().apply {
                    addProperty("ticket_id", ticket.stubTicketId())
                    add("transfer_status", ticket.get("transfer_status"))
                }
            }.toJsonArray())
        }
        labels.forEach { ticket ->
            ticket.addProperty("transfer_status", "TRANSFER PENDING")
            ticket.addProperty("transfer_id", id)
            ticket.add("recipient", transfer.getAsJsonObject("recipient").deepCopy())
        }
        state.list("transfers").add(transfer)
        state.list("invites").add(JsonObject().apply {
            addProperty("id", inviteId)
            addProperty("status", "pending")
            addProperty("source", source)
            addProperty("event_id", order.string("event_id"))
            addProperty("transfer_id", id)
            addProperty("creationDatetime", transfer.string("transfer_date"))
            addProperty("expirationDatetime", transfer.string("expiration_date"))
            request.string("note")?.let { addProperty("note", it) }
            add("recipient", transfer.getAsJsonObject("recipient").deepCopy())
            add("sender", JsonObject().apply {
                addProperty("firstName", sender.string("first_name"))
                addProperty("lastName", sender.string("last_name"))
                addProperty("email", sender.string("email"))
                addProperty("memberType", source)
            })
            // the recipient's tickets: the same seats under new ids, free of the sender's states
            add("tickets", labels.map { ticket ->
                ticket.deepCopy().apply {
                    val newId = state.nextId("ticket")
                    addProperty("id", newId)
                    addProperty("ticket_id", newId)
                    addProperty("transfer_status", AVAILABLE)
                    listOf("transfer_id", "recipient", "posting_id", "seat_posting_id", "posting_status").forEach { remove(it) }
                }
            }.toJsonArray())
        })
        val reply = JsonObject().apply {
            addProperty("transfer_url", "http://localhost/transfers/$id")
            addProperty("transferReference", id)
        }
        if (source != "HOST") return StubReply.ok(reply)
        reply.addProperty("transferStatus", "ACCEPTED")
        reply.addProperty("pollingKey", newPolling("initiated", id))
        return StubReply.ok(reply, mapOf(POLLING_RATE_HEADER to "1"))
    }

    /** A transfer as the transfers list gives it, without the stand-in's own bookkeeping. */
    private fun details(transfer: JsonObject) = transfer.deepCopy().apply {
        listOf("previous", "invite_id", "event_id", "order_id", "source").forEach { remove(it) }
    }

    private fun cancel(transferId: String): StubReply {
        val transfer = transfers().firstOrNull { it.string("transfer_id") == transferId }
            ?: return StubReply.error(404, "No transfer $transferId")
        if (transfer.string("status") != PENDING) {
            return StubReply.error(409, "Transfer $transferId is ${transfer.string("status")} and can't be cancelled")
        }
        val previous = transfer.getAsJsonArray("previous").map { it.asJsonObject }
        ticketsOf(transfer.string("event_id")).map { it.first }.filter { it.string("transfer_id") == transferId }.forEach { ticket ->
            val before = previous.firstOrNull { it.string("ticket_id") == ticket.stubTicketId() }
            ticket.remove("transfer_id")
            ticket.remove("recipient")
            ticket.remove("transfer_status")
            before?.get("transfer_status")?.takeIf { !it.isJsonNull }?.let { ticket.add("transfer_status", it) }
        }
        transfer.addProperty("status", CANCELLED)
        state.objects("invites").filter { it.string("id") == transfer.string("invite_id") }.forEach { it.addProperty("status", "cancelled") }
        val reply = JsonObject().apply {
            addProperty("transferReference", transferId)
            addProperty("transferStatus", "COMPLETED")
            addProperty("job_type", "cancel_transfer")
            addProperty("current_status", "completed")
            addProperty("completed", true)
            addProperty("succeeded", true)
        }
        if (transfer.string("source") != "HOST") return StubReply.ok(reply)
        reply.addProperty("pollingKey", newPolling("cancel", transferId))
        return StubReply.ok(reply, mapOf(POLLING_RATE_HEADER to "1"))
    }

    /** The invite of a transfer was accepted: the sender's tickets are now the recipient's. */
    private fun completeTransferOf(inviteId: String) {
        val transfer = transfers().firstOrNull { it.string("invite_id") == inviteId && it.string("status") == PENDING } ?: return
        transfer.addProperty("status", COMPLETE)
        ticketsOf(transfer.string("event_id")).map { it.first }
            .filter { it.string("transfer_id") == transfer.string("transfer_id") }
            .forEach { it.addProperty("transfer_status", "TRANSFER COMPLETE") }
    }

    private fun newPolling(kind: String, transferId: String): String {
        val key = state.nextId("polling")
        state.list("transfer_pollings").add(JsonObject().apply {
            addProperty("key", key)
            addProperty("kind", kind)
            addProperty("transfer_id", transferId)
        })
        return key
    }

    /**
     * An initiated transfer is COMPLETED once it stands (pending or accepted) and FAILED when it
     * was cancelled meanwhile; a cancel is COMPLETED once the transfer is cancelled.
     */
    private fun polling(kind: String, key: String): StubReply {
        val polling = state.objects("transfer_pollings").firstOrNull { it.string("key") == key && it.string("kind") == kind }
            ?: return StubReply.error(404, "No $kind transfer in progress for $key")
        val transfer = transfers().first { it.string("transfer_id") == polling.string("transfer_id") }
        val done = if (kind == "cancel") transfer.string("status") == CANCELLED else transfer.string("status") != CANCELLED
        return StubReply.ok(JsonObject().apply {
            addProperty("pollingKey", key)
            addProperty("transferReference", transfer.string("transfer_id"))
            addProperty("transferStatus", if (done) "COMPLETED" else "FAILED")
            if (kind == "cancel") addProperty("error", if (done) "" else "Transfer is ${transfer.string("status")}")
            add("unprocessedOrder", JsonObject().apply {
                addProperty("eventId", transfer.string("event_id"))
                addProperty("orderId", transfer.string("order_id"))
                add("tickets", jsonArrayOf())
            })
        })
    }

    private companion object {
        const val POLLING_RATE_HEADER = "x-tmx-host-transfer-polling-rate-seconds"
        const val AVAILABLE = "AVAILABLE"
        const val PENDING = "pending"
        const val COMPLETE = "complete"
        const val CANCELLED = "cancelled"
        val POSTED = setOf("POSTED", "PENDING POSTED", "SOLD", "PENDING SOLD")
    }
}

/** Tickets of the data file carry "ticket_id" (the secure-tickets form) or "id" (the invites' form). */
fun JsonObject.stubTicketId(): String? = string("ticket_id") ?: string("id")
