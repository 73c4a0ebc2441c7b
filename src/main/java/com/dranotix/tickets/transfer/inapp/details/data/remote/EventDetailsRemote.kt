/*
 * Declares a suspending remote lookup of one event's details, keyed by event id, invite id and
 * event source.
 */
package com.dranotix.tickets.transfer.inapp.details.data.remote

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.details.data.model.EventDetailsDataModel

internal interface EventDetailsRemote {
    suspend fun fetchEventDetails(
        eventId: String,
        inviteId: String,
        eventSource: EventSource
    ): EventDetailsDataModel
}
