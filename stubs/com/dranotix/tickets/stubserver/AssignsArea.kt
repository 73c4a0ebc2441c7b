// Part of the tickets API stand-in (see TmxStubServer): assigns, i.e. tickets of the member's
// orders handed to party members. An assign records its recipient, marks the order tickets and
// shows as pending for the member it names; that member accepts it, the sender can cancel it.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

class AssignsArea(private val state: StubState) : StubArea {

    override fun routes() = listOf(
        StubRoute("assigns", "POST", "/assigns\\.json") { call, _ -> create(call.json()) },
        StubRoute("assigns", "GET", "/assigns\\.json") { call, _ -> StubReply.ok(ofEvent(call.query["eventId"]).toJsonArray()) },
        StubRoute("assigns", "GET", "/assigns/pending\\.json") { _, _ ->
            StubReply.ok(assigns().filter { it.string("status") == PENDING && isForMember(it) }.map(::pending).toJsonArray())
        },
        StubRoute("assigns", "GET", "/member/assigns/([^/]+)/events/([^/]+)\\.json") { _, ids -> details(ids[0], ids[1]) },
        StubRoute("assigns", "PATCH", "/assign/([^/]+)\\.json") { _, ids -> accept(ids[0]) },
        StubRoute("assigns", "DELETE", "/assign/([^/]+)\\.json") { _, ids -> cancel(ids[0]) },
    )

    private fun assigns() = state.objects("assigns")

    /** The catalogue ids (Archtics and host) of an event, or the id itself when it is not listed. */
    private fun eventIds(id: String?): List<String> =
        id?.let { state.event(it) }?.let { listOfNotNull(it.string("event_id"), it.string("host_event_id")) } ?: listOfNotNull(id)

    private fun orderTickets(eventId: String?) =
        state.objects("orders").filter { it.string("event_id") == eventId }
            .flatMap { order -> order.getAsJsonArray("tickets")?.map { it.asJsonObject to order }.orEmpty() }

    /** The member's own details, the host account first. */
    private fun person(): JsonObject {
        val accounts = listOfNotNull(state.member.getAsJsonObject("hostMember"), state.member.getAsJsonObject("archticsMember"))
        return JsonObject().apply {
            listOf("first_name", "last_name", "email", "phone").forEach { key ->
                accounts.firstNotNullOfOrNull { it.string(key)?.takeIf(String::isNotBlank) }?.let { addProperty(key, it) }
            }
        }
    }

    private fun isForMember(assign: JsonObject): Boolean {
        val recipient = assign.getAsJsonObject("recipient") ?: return false
        val me = person()
        return listOf("email", "phone").any { key ->
            val mine = me.string(key)
            mine != null && recipient.string(key).equals(mine, ignoreCase = true)
        }
    }

    private fun create(request: JsonObject): StubReply {
        val eventId = request.string("event_id") ?: return StubReply.error(400, "event_id is missing")
        val self = request.string("assignType") == "SELF"
        val recipient = if (self) person() else request.getAsJsonObject("recipient")
        if (recipient == null || recipient.string("first_name").isNullOrBlank() ||
            (recipient.string("email").isNullOrBlank() && recipient.string("phone").isNullOrBlank())
        ) return StubReply.error(400, "The recipient needs a name and an email or a phone")
        val wanted = request.getAsJsonArray("ticket_ids")?.map { it.asJsonObject }.orEmpty()
        if (wanted.isEmpty()) return StubReply.error(400, "No tickets to assign")
        val held = orderTickets(eventId)
        val tickets = wanted.map { ask ->
            val found = held.firstOrNull { it.first.string("ticket_id") == ask.string("id") }
                ?: return StubReply.error(404, "Ticket ${ask.string("id")} is not in the member's orders for event $eventId")
            if (found.first.getAsJsonObject("assign")?.string("status") in ACTIVE) {
                return StubReply.error(409, "Ticket ${ask.string("id")} is already assigned")
            }
            found to (ask.get("dependent")?.asBoolean ?: false)
        }
        val id = state.nextId("assign")
        val assign = JsonObject().apply {
            addProperty("assign_id", id)
            addProperty("event_id", eventId)
            addProperty("assignType", if (self) "SELF" else "OTHER")
            addProperty("status", if (self) ACCEPTED else PENDING)
            addProperty("expiration_datetime", Instant.now().plus(7, ChronoUnit.DAYS).toString())
            addProperty("ticket_source", tickets.first().first.second.string("source") ?: "HOST")
            addProperty("assign_url", "http://localhost/assign/$id")
            add("recipient", recipient.deepCopy())
            add("sender", person())
            add("tickets", tickets.map { (found, dependent) ->
                JsonObject().apply {
                    addProperty("ticket_id", found.first.string("ticket_id"))
                    addProperty("dependent", dependent)
                }
            }.toJsonArray())
        }
        state.list("assigns").add(assign)
        tickets.forEach { (found, dependent) -> found.first.add("assign", ticketAssign(assign, dependent)) }
        return StubReply.ok(JsonObject().apply {
            addProperty("assign_id", id)
            addProperty("assign_url", assign.string("assign_url"))
        })
    }

    /** What an order ticket carries about its assign. */
    private fun ticketAssign(assign: JsonObject, dependent: Boolean) = JsonObject().apply {
        addProperty("id", assign.string("assign_id"))
        addProperty("status", assign.string("status"))
        addProperty("expiration_date_time", assign.string("expiration_datetime"))
        add("recipient", assign.get("recipient").deepCopy())
        addProperty("dependent", dependent)
        addProperty("assignType", assign.string("assignType"))
    }

    private fun setStatus(assign: JsonObject, status: String) {
        assign.addProperty("status", status)
        val ids = assign.getAsJsonArray("tickets").map { it.asJsonObject.string("ticket_id") }
        orderTickets(assign.string("event_id")).map { it.first }.filter { it.string("ticket_id") in ids }.forEach { ticket ->
            if (status == CANCELLED) ticket.remove("assign") else ticket.getAsJsonObject("assign")?.addProperty("status", status)
        }
    }

    private fun accept(assignId: String): StubReply {
        val assign = assigns().firstOrNull { it.string("assign_id") == assignId } ?: return StubReply.error(404, "No assign $assignId")
        if (!isForMember(assign)) return StubReply.error(403, "Assign $assignId is not for this member")
        if (assign.string("status") != PENDING) return StubReply.error(409, "Assign $assignId is ${assign.string("status")}")
        setStatus(assign, ACCEPTED)
        return StubReply.ok(JsonObject())
    }

    private fun cancel(assignId: String): StubReply {
        val assign = assigns().firstOrNull { it.string("assign_id") == assignId } ?: return StubReply.error(404, "No assign $assignId")
        if (assign.string("status") !in ACTIVE) return StubReply.error(409, "Assign $assignId is ${assign.string("status")}")
        setStatus(assign, CANCELLED)
        return StubReply.ok(JsonObject())
    }

    /** The catalogue event, with the parts the assign screens read never missing. */
    private fun event(eventId: String?): JsonObject = (state.event(eventId.orEmpty())?.deepCopy() ?: JsonObject()).apply {
        if (!has("event_id")) addProperty("event_id", eventId)
        listOf("event_image", "event_date", "venue").forEach { if (!has(it)) add(it, JsonObject()) }
        getAsJsonObject("venue").let { if (!it.has("address")) it.add("address", JsonObject()) }
    }

    private fun pending(assign: JsonObject) = JsonObject().apply {
        add("event", event(assign.string("event_id")))
        addProperty("assign_id", assign.string("assign_id"))
        addProperty("expirationDatetime", assign.string("expiration_datetime"))
        addProperty("status", assign.string("status"))
        add("sender", assign.get("sender"))
        addProperty("ticketCount", assign.getAsJsonArray("tickets").size())
        addProperty("ticketSource", assign.string("ticket_source"))
    }

    private fun details(assignId: String, eventId: String): StubReply {
        val assign = assigns().firstOrNull { it.string("assign_id") == assignId && it.string("event_id") in eventIds(eventId) }
            ?: return StubReply.error(404, "No assign $assignId for event $eventId")
        if (!isForMember(assign)) return StubReply.error(403, "Assign $assignId is not for this member")
        return StubReply.ok(event(eventId).apply { add("tickets", assignedTickets(assign)) })
    }

    /** The order tickets of an assign, each with its dependent flag. */
    private fun assignedTickets(assign: JsonObject) = orderTickets(assign.string("event_id")).map { it.first }.let { held ->
        assign.getAsJsonArray("tickets").map { it.asJsonObject }.mapNotNull { ref ->
            held.firstOrNull { it.string("ticket_id") == ref.string("ticket_id") }?.deepCopy()?.apply {
                add("dependent", ref.get("dependent"))
                remove("assign")
            }
        }.toJsonArray()
    }

    /** The member's assigns of an event in the Archtics list shape (one entry per assign). */
    private fun ofEvent(eventId: String?) = assigns().filter { it.string("event_id") in eventIds(eventId) && it.string("status") in ACTIVE }.map { assign ->
        JsonObject().apply {
            addProperty("eventId", eventId)
            addProperty("id", assign.string("assign_id"))
            addProperty("expirationDatetime", assign.string("expiration_datetime"))
            addProperty("status", assign.string("status"))
            add("sender", assign.get("sender"))
            addProperty("ticketCount", assign.getAsJsonArray("tickets").size())
            addProperty("assignType", assign.string("assignType"))
            add("tickets", assignedTickets(assign))
        }
    }

    private companion object {
        const val PENDING = "PENDING"
        const val ACCEPTED = "ACCEPTED"
        const val CANCELLED = "CANCELLED"
        val ACTIVE = setOf(PENDING, ACCEPTED)
    }
}
