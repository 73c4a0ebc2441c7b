/*
 * Converts the event-details data model into the domain EventDetails.
 */
package com.dranotix.tickets.transfer.inapp.details.data.mapper

import com.dranotix.tickets.transfer.inapp.details.data.model.EventDetailsDataModel
import com.dranotix.tickets.transfer.inapp.details.domain.model.EventDetails

/**
 * Arguments are positional, so they must follow EventDetails' parameter order, where swapping two
 * of the Int counts would compile unnoticed. eventDate is not passed; only date is carried over.
 */
internal fun EventDetailsDataModel.mapToDomain(): EventDetails {

    return EventDetails(
        eventName,
        eventImageLink,
        streamingEvent,
        ticketCount,
        transferCount,
        transferCompleteCount,
        transferSentCount,
        resaleCount,
        resaleSoldCount,
        eventVenue,
        tickets,
        date
    )
}
