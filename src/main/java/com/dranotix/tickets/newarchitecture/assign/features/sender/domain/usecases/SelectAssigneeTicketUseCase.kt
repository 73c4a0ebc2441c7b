/*
 * Records the chosen assignee ticket by handing it to the repository in a suspend call, with no
 * checks and no result.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

internal class SelectAssigneeTicketUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(ticket: Ticket) {
        repository.selectAssigneeTicket(ticket)
    }
}
