/*
 * Maps a dispatch Result onto the sender view state by emitting a modified copy of the current
 * state into _viewState. Error and Loading change only viewStatus, while Success also refreshes
 * the stepper from getCurrentStepUseCase.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result

/**
 * Unlike handleDispatchResultFull, Success here clears step2's confirmation and completion and
 * leaves step3 untouched. A null step2 stays null.
 */
internal suspend fun AssignSenderViewModel.handleDispatchResultCurrentStep(result: Result<Unit>) {
    // Each branch reads viewState.value at the moment it emits, so any field not named in copy
    // keeps whatever the latest state held.
    when (result) {
        is Result.Error -> {
            // A null error message becomes an empty string, so the Error status always carries
            // non-null text.
            _viewState.emit(
                viewState.value.copy(
                    viewStatus = AssignSenderState.ViewStatus.Error(result.error.message.orEmpty())
                )
            )
        }

        Result.Loading -> {
            _viewState.emit(
                viewState.value.copy(
                    viewStatus = AssignSenderState.ViewStatus.Loading
                )
            )
        }

        is Result.Success -> _viewState.emit(
            viewState.value.copy(
                stepper = getCurrentStepUseCase(),
                viewStatus = AssignSenderState.ViewStatus.Idle,
                step2 = viewState.value.step2?.copy(
                    isCompleted = false,
                    confirmed = null
                )
            )
        )
    }
}
