/*
 * Builds the display model for an in-app transfer invite's event details. It copies the event
 * fields of an EventDetails and adds the invite, sender, note, order and source values that the
 * domain object does not carry.
 */
package com.dranotix.tickets.transfer.inapp.details.ui.mapper

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.details.domain.model.EventDetails
import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel

/**
 * Every value is passed through unchanged. Nullable sender, note and order arguments stay null
 * with no defaults filled in, so only eventId, inviteId and source must be supplied.
 */
internal fun EventDetails.mapToUI(
    senderName: String?,
    senderLastName: String?,
    senderEmail: String?,
    note: String?,
    eventId: String,
    inviteId: String,
    orderId: String?,
    source: EventSource
): EventDetailUIModel = EventDetailUIModel(
    eventId = eventId,
    inviteId = inviteId,
    senderName = senderName,
    senderLastName = senderLastName,
    senderEmail = senderEmail,
    eventName = eventName,
    eventImageLink = eventImageLink,
    streamingEvent = streamingEvent,
    ticketCount = ticketCount,
    transferCount = transferCount,
    transferCompleteCount = transferCompleteCount,
    resaleCount = resaleCount,
    resaleSoldCount = resaleSoldCount,
    eventVenue = eventVenue,
    tickets = tickets,
    note = note,
    date = date,
    orderId = orderId,
    source = source
)
