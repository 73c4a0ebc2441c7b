package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Event

/**
 * Store the event for the assign.
 */
class StoreEventUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(event: Event) {
        // This removes any duplicated ticket in the event.
        val uniqueTickets = event.tickets.distinctBy { it.id }
        // The deduplicated tickets go into a new list on a copy, so the caller's event is left
        // unchanged.
        val uniqueEvent = event.copy(tickets = uniqueTickets.toMutableList())
        repository.storeEvent(uniqueEvent)
    }
}
