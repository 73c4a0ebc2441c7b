/*
 * Passes an assign-in-progress value to the sender repository unchanged; the use case keeps no
 * state and does no checks.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.AssignInProgress

/**
 * Set the assign in progress for the assign.
 */
class SetAssignInProgressUseCase(private val repository: AssignSenderRepository) {
    /**
     * The operator invoke lets callers run useCase(value) from a coroutine.
     */
    suspend operator fun invoke(assignInProgress: AssignInProgress) {
        repository.setAssignInProgress(assignInProgress)
    }
}
