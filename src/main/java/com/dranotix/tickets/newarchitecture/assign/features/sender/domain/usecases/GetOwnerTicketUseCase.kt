/*
 * Reads the owner's ticket straight from the repository through a suspending call.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * UseCase responsible to get the owner ticket.
 * */
class GetOwnerTicketUseCase(private val repository: AssignSenderRepository) {
    /**
     * Returns null when the repository has no owner ticket, and callers must handle that case.
     */
    suspend operator fun invoke(): Ticket? {
        return repository.getOwnerTicket()
    }
}
