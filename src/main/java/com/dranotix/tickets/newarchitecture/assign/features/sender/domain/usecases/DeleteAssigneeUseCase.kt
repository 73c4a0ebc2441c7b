/*
 * Removes the given assignee ticket through the repository and reports completion as one
 * Result.Success in a cold flow.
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
 * Removes the assignee ticket from the repository
 */
class DeleteAssigneeUseCase constructor(
    private val repository: AssignSenderRepository,
    postExecutionThread: PostExecutionThread
) : FlowUseCase<Ticket, Unit>(postExecutionThread.io) {

    override fun execute(assigneeTicket: Ticket): Flow<Result<Unit>> = flow {
        repository.deleteAssignee(assigneeTicket)
        // The deletion runs only when the flow is collected, and success is emitted after
        // deleteAssignee returns; there is no error branch here, so a repository failure is not
        // turned into Result.Error.
        emit(Result.Success(Unit))
    }
}
