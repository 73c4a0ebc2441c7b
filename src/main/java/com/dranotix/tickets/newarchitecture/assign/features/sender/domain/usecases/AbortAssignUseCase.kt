/*
 * Exposes aborting an assignment as a callable suspend operation that simply passes through to the
 * repository.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository

class AbortAssignUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke() {
        repository.abortAssign()
    }
}
