package com.dranotix.tickets.transfer.inapp.details.remote

import android.content.Context
import com.dranotix.tickets.transfer.inapp.details.data.model.EventDetailsDataModel
import com.dranotix.tickets.transfer.inapp.details.data.remote.EventDetailsRemoteModel
import com.dranotix.tickets.util.DateUtil

/**
 * Renames remote counts to the data-model names, for example transferCompleteCount to
 * transferAcceptedCount and resaleSoldCount to resaleAcceptedCount. The raw eventDate is kept
 * alongside the formatted startDate.
 */
fun EventDetailsRemoteModel.mapToData(context: Context): EventDetailsDataModel {
    return EventDetailsDataModel(
        name = name,
        image = eventImage?.eventImageUrl,
        streamingEvent = streamingEvent,
        ticketCount = ticketCount,
        transferCount = transferCount,
        transferAcceptedCount = transferCompleteCount,
        transferSentCount = transferSentCount,
        resalePendingCount = resaleCount,
        resaleAcceptedCount = resaleSoldCount,
        startDate = DateUtil.getFormattedDate(context, eventDate),
        venueName = venue?.venueName,
        tickets = tickets,
        eventDate = eventDate
    )
}
