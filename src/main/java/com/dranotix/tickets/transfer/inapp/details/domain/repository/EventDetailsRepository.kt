/*
 * Contract for loading one event's details by event id, invite id and source. It suspends, and
 * callers must handle a null result.
 */
package com.dranotix.tickets.transfer.inapp.details.domain.repository

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.details.domain.model.EventDetails

internal interface EventDetailsRepository {
    suspend fun getEventDetails(
        eventId: String,
        inviteId: String,
        source: EventSource
    ): EventDetails?
}
