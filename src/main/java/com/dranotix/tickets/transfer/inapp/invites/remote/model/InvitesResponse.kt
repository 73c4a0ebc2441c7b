/*
 * Describes the JSON shape of an invites response and parses a body into it with Gson. Each invite
 * holds its sender, events, note, status, source, optional order id and timestamps kept as
 * strings; the mapper reads only part of this.
 */
package com.dranotix.tickets.transfer.inapp.invites.remote.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranotix.tickets.eventlist.EventSource

fun String.invitesResponsefromJson(): List<InvitesResponse> {
    val gson = Gson()
    // The anonymous TypeToken subclass keeps the List<InvitesResponse> element type at runtime,
    // which a plain class literal would lose; a new Gson is built on every call.
    return gson.fromJson(this, object : TypeToken<List<InvitesResponse>>() {}.type)
}

data class InvitesResponse(
    val creationDatetime: String,
    val events: List<EventResponse>,
    val expirationDatetime: String,
    val id: String,
    val note: String,
    val sender: SenderResponse,
    val status: String,
    val source: EventSource,
    val orderId: String?
) {
    data class EventResponse(
        val id: String,
        val hostEventId: String
    )

    data class SenderResponse(
        val email: String?,
        val firstName: String?,
        val lastName: String?,
        val memberType: String
    )
}
