/*
 * Confirms the owners of the given tickets through the repository, then emits one Result.Success
 * in a cold flow, so nothing is confirmed until the flow is collected.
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
 * Confirms the owners of the [dependantTickets]
 */
class ConfirmOwnerTicketsUseCase constructor(
    private val repository: AssignSenderRepository,
    postExecutionThread: PostExecutionThread
) : FlowUseCase<List<Ticket>?, Unit>(postExecutionThread.io) {

    /**
     * A null list goes straight to the repository; this use case has no check or error branch of
     * its own.
     */
    override fun execute(dependantTickets: List<Ticket>?): Flow<Result<Unit>> = flow {
        repository.confirmOwnerTickets(dependantTickets)
        // Success is emitted only after confirmOwnerTickets returns, so a thrown exception ends
        // the flow without a Result from here.
        emit(Result.Success(Unit))

    }
}
