/*
 * Decides whether the transfer flow can start from step one by combining the repository's
 * available tickets, owner dependants and assignees.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

class CanLaunchTransferFlowFromStep1UseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(): TransferStatus {
        val availableTickets = repository.getAvailableTickets()
        // The first ticket that isn't INELIGIBLE ends the loop: for tickets [INELIGIBLE,
        // AVAILABLE], dependants give WARNING, else assignees give WARNING, else ENABLED.
        availableTickets.forEach { ticket ->
            if (ticket.transferStatus != Ticket.Status.INELIGIBLE) {
                // If owner has dependant tickets, transfer gets a warning
                if (!repository.getOwnerDependants().isNullOrEmpty()) {
                    return TransferStatus.WARNING

                    // If sender has assignees, transfer gets a warning
                } else if (!repository.getAssignees().isNullOrEmpty()) {
                    return TransferStatus.WARNING
                } else {
                    return TransferStatus.ENABLED
                }
            }
        }
        // Reached when there are no available tickets or all of them are INELIGIBLE.
        return TransferStatus.NOT_AVAILABLE
    }

    enum class TransferStatus {
        ENABLED,
        NOT_AVAILABLE,
        WARNING
    }
}
