/*
 * Loads an assign's details through the repository inside a cold Flow and emits them once as
 * Result.Success, with the tickets reordered. The io dispatcher from PostExecutionThread is handed
 * to FlowUseCase, and Params carry the repository arguments unchanged.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.common.domain.executor.PostExecutionThread
import com.dranotix.tickets.newarchitecture.assign.common.domain.usecase.FlowUseCase
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.AssignDetailsRepository
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.model.AssignDetails

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAssignDetails(
    private val repository: AssignDetailsRepository,
    postExecutionThread: PostExecutionThread
) : FlowUseCase<GetAssignDetails.Params, AssignDetails>(postExecutionThread.io) {
    data class Params(
        val isArchtics: Boolean,
        val eventId: String,
        val assignId: String
    )

    override fun execute(params: Params): Flow<Result<AssignDetails>> = flow {
        val assignDetails = repository.getAssignDetails(
            params.isArchtics, params.eventId, params.assignId
        )
        // Non-dependant tickets come first
        val tickets = assignDetails.tickets.sortedByDescending { it.isDependant == false }
        emit(
            Result.Success(
                assignDetails.copy(tickets = tickets)
            )
        )
    }
}
