/*
 * Serves event details to the domain layer: waits 300 ms, fetches the data model from the remote
 * source, then maps it to the domain model.
 */
package com.dranotix.tickets.transfer.inapp.details.data.repository

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.details.data.mapper.mapToDomain
import com.dranotix.tickets.transfer.inapp.details.data.remote.EventDetailsRemote
import com.dranotix.tickets.transfer.inapp.details.domain.model.EventDetails
import com.dranotix.tickets.transfer.inapp.details.domain.repository.EventDetailsRepository
import kotlinx.coroutines.delay

internal class EventDetailsRepositoryImpl(
    private val remote: EventDetailsRemote
) : EventDetailsRepository {
    override suspend fun getEventDetails(eventId: String, inviteId: String, source: EventSource): EventDetails {
        // Fixed pause on every call; cancelling the coroutine during it skips the remote fetch.
        delay(300)
        return remote.fetchEventDetails(
            eventId = eventId,
            inviteId = inviteId,
            eventSource = source
        ).mapToDomain()
    }
}
