/*
 * Passes the repository's available tickets on unchanged, with no filtering or ordering of its
 * own.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * UseCase responsible to get all available tickets.
 * */
class GetAllTicketsUseCase(private val repository: AssignSenderRepository) {
    /**
     * Suspends for as long as the repository read takes, so callers need a coroutine.
     */
    suspend operator fun invoke(): List<Ticket> {
        return repository.getAvailableTickets()
    }
}
