/*
 * Holds everything the transfer event detail view needs, combining event data with sender and
 * invite identifiers.
 */
package com.dranotix.tickets.transfer.inapp.details.ui.model

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import java.io.Serializable

/**
 * Java serialization succeeds only if the non-null values are serializable too, including source
 * and any tickets or date present; otherwise writing throws NotSerializableException. All fields
 * except eventId, inviteId and source may be null.
 */
data class EventDetailUIModel(
    val eventId: String,
    val inviteId: String,
    val senderName: String?,
    val senderLastName: String?,
    val senderEmail: String?,
    val eventName: String?,
    val eventImageLink: String?,
    val streamingEvent: Boolean?,
    val ticketCount: Int?,
    val transferCount: Int?,
    val transferCompleteCount: Int?,
    val resaleCount: Int?,
    val resaleSoldCount: Int?,
    val eventVenue: String?,
    val tickets: List<TmxEventTicketsResponseBody.EventTicket>?,
    val note: String?,
    val date: TmxEventListResponseBody.EventDate?,
    val orderId: String?,
    val source: EventSource
) : Serializable
