package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * Determine if we should launch the transfer flow from the step 3
 *
 * A ticket will trigger the transfer flow as long as at least:
 * - There's an available ticket to transfer
 * - There's a ticket not taken and marked as AVAILABLE
 */
class CanLaunchTransferFlowFromStep3UseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(): TransferStatus {

        val availableTickets = repository.getAvailableTickets()
        // Any ticket not INELIGIBLE is enough to proceed; an empty list yields NOT_AVAILABLE.
        if (availableTickets.any { it.transferStatus != Ticket.Status.INELIGIBLE }) {
            val untaken = repository.getUntakenTickets()
            // WARNING means transferable tickets exist but none of the untaken ones is AVAILABLE.
            return if (untaken.any { it.transferStatus == Ticket.Status.AVAILABLE }) {
                TransferStatus.ENABLED
            } else {
                TransferStatus.WARNING
            }
        } else {
            return TransferStatus.NOT_AVAILABLE
        }
    }

    enum class TransferStatus {
        ENABLED,
        NOT_AVAILABLE,
        WARNING
    }
}
