/*
 * Exposes the repository's assignees through a suspending call with no processing.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Assignee

/**
 * UseCase responsible to get the assignees.
 * */
class GetAssigneesUseCase(private val repository: AssignSenderRepository) {
    /**
     * A null from the repository is passed on, so callers must check for null as well as for an
     * empty list.
     */
    suspend operator fun invoke(): List<Assignee>? {
        return repository.getAssignees()
    }
}
