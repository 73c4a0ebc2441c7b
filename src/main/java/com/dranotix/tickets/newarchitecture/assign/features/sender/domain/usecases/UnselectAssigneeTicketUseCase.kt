/*
 * Clears the assignee ticket selection by calling the sender repository; it takes no input and
 * keeps no state.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository

/**
 * Unselect the assignee ticket.
 */
class UnselectAssigneeTicketUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke() {
        repository.unselectAssigneeTicket()
    }
}
