/*
 * Reads the event straight from the repository through a suspending call and adds nothing of its
 * own.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Event

/**
 * UseCase responsible to get the event information.
 * */
class GetEventUseCase(private val repository: AssignSenderRepository) {
    /**
     * The result is non-null by type, so callers need no null check.
     */
    suspend operator fun invoke(): Event {
        return repository.getEvent()
    }
}
