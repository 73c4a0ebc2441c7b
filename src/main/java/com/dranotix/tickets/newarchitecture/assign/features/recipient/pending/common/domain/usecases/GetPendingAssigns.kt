/*
 * Turns the repository's pending-assign lookup into a FlowUseCase whose parameter is the
 * force-update flag, passing the io member of the post-execution thread to the base class.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.common.domain.executor.PostExecutionThread
import com.dranotix.tickets.newarchitecture.assign.common.domain.usecase.FlowUseCase
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.PendingAssignsRepository
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.model.PendingAssign
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPendingAssigns(
    private val repository: PendingAssignsRepository,
    postExecutionThread: PostExecutionThread
) : FlowUseCase<Boolean, List<PendingAssign>>(postExecutionThread.io) {

    override fun execute(forceUpdate: Boolean): Flow<Result<List<PendingAssign>>> = flow {
        // The flow is cold, so the repository is called again on each collection and emits exactly
        // once; exceptions escape uncaught rather than being wrapped in a Result.
        emit(Result.Success(repository.getPendingAssigns(forceUpdate)))
    }
}
