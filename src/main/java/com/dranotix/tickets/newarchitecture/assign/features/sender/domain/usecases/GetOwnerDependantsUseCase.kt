package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * UseCase responsible to get the owner's dependant tickets.
 * */
class GetOwnerDependantsUseCase(private val repository: AssignSenderRepository) {
    /**
     * Null when the owner has no dependant tickets.
     */
    suspend operator fun invoke(): List<Ticket>? {
        return repository.getOwnerDependants()
    }
}
