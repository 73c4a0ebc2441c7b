package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * UseCase responsible to get the available tickets plus
 * the tickets confirmed for the assignee.
 * */
class GetAvailableAndConfirmedTicketsForAssignee(private val repository: AssignSenderRepository) {
    /**
     * Any merging of available and confirmed tickets is done by the repository. Its list is
     * returned unchanged.
     */
    suspend operator fun invoke(): List<Ticket> {
        return repository.getAvailableAndConfirmedTicketsForAssignee()
    }
}
