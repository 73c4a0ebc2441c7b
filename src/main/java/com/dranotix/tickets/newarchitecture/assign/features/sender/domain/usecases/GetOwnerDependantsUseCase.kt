package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * UseCase responsible to get the owner's dependant tickets.
 * */
class GetOwnerDependantsUseCase(private val repository: AssignSenderRepository) {
    /**
     * Returns a non-null list, so callers get an empty list rather than null when there are none.
     */
    suspend operator fun invoke(): List<Ticket> {
        return repository.getOwnerDependants()
    }
}
