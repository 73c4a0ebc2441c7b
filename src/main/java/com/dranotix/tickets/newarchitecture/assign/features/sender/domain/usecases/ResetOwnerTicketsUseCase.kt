/*
 * Resets the owner's tickets through the repository as a flow use case, handing the io value from
 * PostExecutionThread to the FlowUseCase base.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.common.domain.executor.PostExecutionThread
import com.dranotix.tickets.newarchitecture.assign.common.domain.usecase.FlowUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class ResetOwnerTicketsUseCase(
    private val repository: AssignSenderRepository,
    postExecutionThread: PostExecutionThread
) : FlowUseCase<Unit, Unit>(postExecutionThread.io) {
    override fun execute(parameters: Unit): Flow<Result<Unit>> = flow {
        // Success is emitted only after resetOwner returns, so a throw here ends the flow body
        // before any value is emitted.
        repository.resetOwner()
        emit(Result.Success(Unit))
    }
}
