// Part of the tickets API stand-in (see TmxStubServer): in-app transfer invites sent to the
// member; accepting one moves its tickets into a new order of the member.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonObject
import java.time.Instant

class InvitesArea(private val state: StubState) : StubArea {

    override fun routes() = listOf(
        StubRoute("invites", "GET", "/member/invites\\.json") { _, _ -> StubReply.ok(pending().map(::summary).toJsonArray()) },
        StubRoute("invites", "GET", "/member/invites/([^/]+)/events/([^/]+)\\.json") { _, ids -> details(ids[0], ids[1]) },
        StubRoute("invites", "GET", "/member/invites/accept/([^/]+)\\.json") { _, ids -> pollingStatus(ids[0]) },
        StubRoute("invites", "PATCH", "/member/invites/([^/]+)\\.json") { call, ids -> update(ids[0], call.json()) },
    )

    /** Invites still waiting for an answer and not yet expired. */
    private fun pending(): List<JsonObject> = state.objects("invites").filter { invite ->
        invite.string("status") == "pending" &&
            invite.string("expirationDatetime")?.let { Instant.parse(it).isAfter(Instant.now()) } ?: true
    }

    private fun summary(invite: JsonObject) = JsonObject().apply {
        listOf("id", "note", "status", "source", "orderId", "creationDatetime", "expirationDatetime").forEach { key ->
            invite.get(key)?.let { add(key, it) }
        }
        add("sender", invite.get("sender") ?: JsonObject())
        val event = invite.string("event_id")?.let(state::event)
        add("events", jsonArrayOf(JsonObject().apply {
            addProperty("id", event?.string("event_id") ?: invite.string("event_id"))
            addProperty("hostEventId", event?.string("host_event_id") ?: invite.string("event_id"))
        }))
    }

    private fun details(inviteId: String, eventId: String): StubReply {
        val invite = pending().firstOrNull { it.string("id") == inviteId }
            ?: return StubReply.error(404, "No pending invite $inviteId")
        val event = state.event(eventId)?.takeIf { it == invite.string("event_id")?.let(state::event) }
            ?: return StubReply.error(404, "Invite $inviteId has no event $eventId")
        val tickets = invite.getAsJsonArray("tickets") ?: jsonArrayOf()
        return StubReply.ok(event.deepCopy().apply {
            addProperty("ticket_count", tickets.size())
            add("tickets", tickets)
        })
    }

    /** PATCH {"status": "accepted"}: the tickets move to the member; host invites then poll. */
    private fun update(inviteId: String, body: JsonObject): StubReply {
        val invite = pending().firstOrNull { it.string("id") == inviteId }
            ?: return StubReply.error(404, "No pending invite $inviteId")
        if (body.string("status") != "accepted") return StubReply.error(400, "Unsupported status ${body.string("status")}")
        invite.addProperty("status", "accepted")
        state.list("orders").add(JsonObject().apply {
            addProperty("order_id", invite.string("orderId") ?: state.nextId("order"))
            addProperty("event_id", invite.string("event_id"))
            addProperty("source", invite.string("source") ?: "HOST")
            add("tickets", invite.getAsJsonArray("tickets") ?: jsonArrayOf())
        })
        if (invite.string("source") != "HOST") return StubReply.ok(JsonObject())
        val key = state.nextId("accept")
        state.list("invite_pollings").add(JsonObject().apply {
            addProperty("key", key)
            addProperty("invite_id", inviteId)
        })
        return StubReply.ok(JsonObject().apply { addProperty("polling_key", key) },
            mapOf("x-tmx-host-transfer-polling-rate-seconds" to "1"))
    }

    private fun pollingStatus(key: String): StubReply {
        val polling = state.objects("invite_pollings").firstOrNull { it.string("key") == key }
            ?: return StubReply.error(404, "No accept in progress for $key")
        val invite = state.objects("invites").first { it.string("id") == polling.string("invite_id") }
        val tickets = (invite.getAsJsonArray("tickets") ?: jsonArrayOf()).map { it.asJsonObject }
        return StubReply.ok(JsonObject().apply {
            addProperty("acceptTransferStatus", "COMPLETED")
            addProperty("pollingKey", key)
            addProperty("source", invite.string("source"))
            add("ticketIds", tickets.mapNotNull { it.get("id") }.toJsonArray())
            add("tickets", tickets.map { ticket ->
                JsonObject().apply {
                    add("id", ticket.get("id"))
                    addProperty("status", 200)
                    addProperty("message", "accepted")
                }
            }.toJsonArray())
        })
    }
}
