/*
 * Clears the owner ticket selection through the repository's unselectOwner call, with no input and
 * no logic of its own.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository

/**
 * Unselect the owner ticket for the assign.
 */
class UnselectOwnerTicketUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke() {
        repository.unselectOwner()
    }
}
