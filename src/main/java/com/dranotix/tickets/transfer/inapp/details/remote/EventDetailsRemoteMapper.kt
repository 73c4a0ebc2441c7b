/*
 * Turns the parsed event-details response into the data model, flattening the nested image and
 * venue objects into a plain link and venue name.
 */
package com.dranotix.tickets.transfer.inapp.details.remote

import android.content.Context
import com.dranotix.tickets.transfer.inapp.details.data.model.EventDetailsDataModel
import com.dranotix.tickets.transfer.inapp.details.data.remote.EventDetailsRemoteModel
import com.dranotix.tickets.util.DateUtil

/**
 * Copies the remote fields to the data model. The raw eventDate is kept as date, alongside the
 * formatted eventDate.
 */
internal fun EventDetailsRemoteModel.mapToData(context: Context): EventDetailsDataModel {
    return EventDetailsDataModel(
        eventName = name,
        eventImageLink = eventImage?.eventImageUrl,
        streamingEvent = streamingEvent,
        ticketCount = ticketCount,
        transferCount = transferCount,
        transferCompleteCount = transferCompleteCount,
        transferSentCount = transferSentCount,
        resaleCount = resaleCount,
        resaleSoldCount = resaleSoldCount,
        eventDate = DateUtil.getFormattedDate(context, eventDate),
        eventVenue = venue?.venueName,
        tickets = tickets,
        date = eventDate
    )
}
