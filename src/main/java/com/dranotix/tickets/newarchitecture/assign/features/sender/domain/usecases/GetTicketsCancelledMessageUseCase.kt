/*
 * Builds a message with the event name and the number of transferred tickets, but only when the
 * repository reports the given ticket as accepted by its assignee; otherwise it returns null.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

class GetTicketsCancelledMessageUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(ticket: Ticket): CancelledTicketsMessage? {
        // Returning early means neither the assignees nor the event are read for a ticket that is
        // not accepted.
        if (!repository.isAssigneeTicketAccepted(ticket)) {
            return null
        }
        // The given ticket plus the dependant tickets of the last assignee
        var ticketsTransferredCount: Int = 1
        // If the last assignee has 3 dependants, the count becomes 4; with no assignees or null
        // dependants, it stays 1.
        ticketsTransferredCount += repository.getAssignees()?.lastOrNull()?.dependantTickets?.size ?: 0
        return CancelledTicketsMessage(
            eventName = repository.getEvent().name,
            ticketsTransferredCount = ticketsTransferredCount
        )
    }
    data class CancelledTicketsMessage(val eventName: String, val ticketsTransferredCount: Int)
}
