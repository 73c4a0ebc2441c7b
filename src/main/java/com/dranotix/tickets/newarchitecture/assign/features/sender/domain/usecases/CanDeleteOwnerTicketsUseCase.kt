/*
 * Permits deleting the owner's tickets only when the repository's assignee list is null or empty,
 * never otherwise.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository

class CanDeleteOwnerTicketsUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(): Boolean = repository.getAssignees().isNullOrEmpty()
}
