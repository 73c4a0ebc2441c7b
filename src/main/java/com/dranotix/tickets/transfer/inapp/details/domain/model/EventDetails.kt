/*
 * Immutable holder for one event's name, image link, venue, date, ticket list and its ticket,
 * transfer and resale counts. Every field is nullable, so readers must handle missing values.
 */
package com.dranotix.tickets.transfer.inapp.details.domain.model

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.eventlist.TmxEventListResponseBody

/**
 * As a data class, equals, hashCode and copy cover all twelve fields, including the tickets list
 * and date.
 */
@StabilityInferred(parameters = 0)
internal data class EventDetails(
    val eventName: String?,
    val eventImageLink: String?,
    val streamingEvent: Boolean?,
    val ticketCount: Int?,
    val transferCount: Int?,
    val transferCompleteCount: Int?,
    val transferSentCount: Int?,
    val resaleCount: Int?,
    val resaleSoldCount: Int?,
    val eventVenue: String?,
    val tickets: List<TmxEventTicketsResponseBody.EventTicket>?,
    val date: TmxEventListResponseBody.EventDate?
)
