/*
 * Wraps the repository's accept call in a cold Flow and passes the io dispatcher from
 * PostExecutionThread up to FlowUseCase. Nothing runs until the flow is collected, and a single
 * success is emitted after the call returns.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.common.domain.executor.PostExecutionThread
import com.dranotix.tickets.newarchitecture.assign.common.domain.usecase.FlowUseCase
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.AssignDetailsRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AcceptAssign constructor(
    private val repository: AssignDetailsRepository,
    postExecutionThread: PostExecutionThread
) : FlowUseCase<AcceptAssign.Params, Unit>(postExecutionThread.io) {

    /**
     * Carries the three arguments the repository's acceptAssign takes, passed through unchanged.
     */
    data class Params(
        val isArchtics: Boolean,
        val eventId: String,
        val assignId: String
    )

    override fun execute(params: Params): Flow<Result<Unit>> = flow {
        repository.acceptAssign(params.isArchtics, params.eventId, params.assignId)
        /**
         * Reached only if acceptAssign returns normally; an exception from it propagates out of
         * this flow builder without any Success being emitted.
         */
        emit(Result.Success(Unit))
    }
}
