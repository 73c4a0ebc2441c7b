/*
 * Marks a ticket as the owner ticket by passing it to the sender repository, with no validation or
 * state of its own.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * Select the owner ticket for the assign.
 */
class SelectOwnerTicketUseCase(private val repository: AssignSenderRepository) {
    /**
     * Suspends until the repository call returns.
     */
    suspend operator fun invoke(ticket: Ticket) {
        repository.selectOwnerTicket(ticket)
    }
}
