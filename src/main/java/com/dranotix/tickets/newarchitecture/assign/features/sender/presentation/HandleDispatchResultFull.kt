/*
 * Applies a dispatch Result to the sender view state like the current-step variant, but on Success
 * it marks step2 confirmed using the owner use cases and rebuilds step3 from the assignee's
 * tickets.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result

/**
 * On Success the owner ticket must be present, because the non-null assertion throws
 * NullPointerException otherwise; step3 is replaced even when step2 is null and stays null.
 */
internal suspend fun AssignSenderViewModel.handleDispatchResultFull(result: Result<Unit>) {
    // Error and Loading only swap viewStatus, and the use cases are called only in the Success
    // branch.
    when (result) {
        is Result.Error -> _viewState.emit(
            viewState.value.copy(
                viewStatus = AssignSenderState.ViewStatus.Error(result.error.message.orEmpty())
            )
        )

        Result.Loading -> _viewState.emit(
            viewState.value.copy(
                viewStatus = AssignSenderState.ViewStatus.Loading
            )
        )

        is Result.Success -> _viewState.emit(
            viewState.value.copy(
                stepper = getCurrentStepUseCase(),
                viewStatus = AssignSenderState.ViewStatus.Idle,
                // Copy step2 and mark it confirmed with the owner's ticket and dependants
                step2 = viewState.value.step2?.copy(
                    isCompleted = true,
                    dependantSelection = null,
                    confirmed = AssignSenderState.Step2.Confirmed(
                        selectedTicket = getOwnerTicketUseCase()!!,
                        dependantTickets = getOwnerDependantsUseCase()
                    )
                ),
                // Step3: load all tickets for assignee
                step3 = AssignSenderState.Step3(
                    tickets = getTicketsForAssigneeUseCase()
                )
            )
        )
    }
}
