/*
 * Confirms an assignee for the given tickets only when the repository reports that no assignee has
 * ever been selected, and reports the outcome as one Result in a cold flow. The check and the
 * confirmation run in order inside the flow builder, so nothing is read or written until the flow
 * is collected.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.common.domain.executor.PostExecutionThread
import com.dranotix.tickets.newarchitecture.assign.common.domain.usecase.FlowUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Confirm the assigned [dependantTickets] if no other assignee was selected in the past.
 */
class ConfirmAssigneeUseCase constructor(
    private val repository: AssignSenderRepository,
    postExecutionThread: PostExecutionThread
) : FlowUseCase<List<Ticket>?, Unit>(postExecutionThread.io) {

    override fun execute(dependantTickets: List<Ticket>?): Flow<Result<Unit>> = flow {
        if (repository.hasAssigneeNeverBeenSelected()) {
            repository.confirmAssignee(dependantTickets)
            emit(Result.Success(Unit))
        } else {
            // When an assignee was already chosen, the repository is not written to and the flow
            // emits an ExistingAssigneeError.
            emit(
                Result.Error(
                    ExistingAssigneeError()
                )
            )
        }
    }
}
