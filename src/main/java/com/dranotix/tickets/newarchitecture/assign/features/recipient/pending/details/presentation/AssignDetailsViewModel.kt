/*
 * Turns screen events into one observable state for an assignment's details: loading them,
 * accepting the assignment, dismissing an accept error and resetting. Each event runs in its own
 * coroutine in viewModelScope. The two use-case flows are collected, and each Result (Loading,
 * Error, Success) is mapped to a new state on the shared state flow. Loading details replaces the
 * whole state, while the accept-related events change only the accept part through copy, keeping
 * the loaded details. The accepted ticket count comes from details loaded earlier.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.usecases.AcceptAssign
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.usecases.GetAssignDetails
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AssignDetailsViewModel(
    private val getAssignDetails: GetAssignDetails,
    private val acceptAssign: AcceptAssign
) : ViewModel() {

    /**
     * Only this class writes the state; observers read it through the read-only viewState.
     */
    private val _viewState = MutableStateFlow(AssignDetailsState())
    val viewState: StateFlow<AssignDetailsState> = _viewState

    /**
     * Returns the launched Job, and events are not queued, so two events sent close together can
     * interleave their emissions.
     */
    fun onEvent(event: AssignDetailsEvents) = viewModelScope.launch {
        when (event) {
            is AssignDetailsEvents.LoadDetails -> {
                // Every result here builds a fresh AssignDetailsState, so any accept part held
                // before is dropped.
                getAssignDetails(GetAssignDetails.Params(event.isArchtics, event.eventId, event.assignId))
                    .collectLatest {
                    when(it){
                        Result.Loading ->{
                            _viewState.emit(
                                AssignDetailsState(
                                    details = AssignDetailsState.Details(
                                        isLoading = true
                                    )
                                )
                            )
                        }
                        is Result.Error ->{
                            // The error text is the throwable's message, which may be null.
                            _viewState.emit(
                                AssignDetailsState(
                                    details = AssignDetailsState.Details(
                                        error = it.error.message
                                    )
                                )
                            )
                            // Clear the error message after a short delay
                            delay(ERROR_DELAY_MILLIS)
                            // Shown after the error has stayed up for ERROR_DELAY_MILLIS. Because
                            // collection uses collectLatest, a newer result arriving during the
                            // delay cancels this block, so the clearing emit is skipped.
                            _viewState.emit(
                                AssignDetailsState(
                                    details = AssignDetailsState.Details(
                                        error = null
                                    )
                                )
                            )
                        }
                        is Result.Success ->{
                            _viewState.emit(
                                AssignDetailsState(
                                    details = AssignDetailsState.Details(
                                        data = it.data
                                    )

                                )
                            )
                        }
                    }
                }
            }
            is AssignDetailsEvents.AcceptAssign ->{
                // Each result here copies the current state, so loaded details stay while only the
                // accept part changes.
                acceptAssign(AcceptAssign.Params(event.isArchtics, event.eventId, event.assignId))
                    .collectLatest {
                    when(it){
                        Result.Loading ->{
                            _viewState.emit(
                                viewState.value.copy(
                                    accept = AssignDetailsState.Accept(
                                        isLoading = true
                                    )
                                )
                            )
                        }
                        is Result.Error ->{
                            // A null message becomes an empty string, so the accept error is never
                            // null after a failure.
                            _viewState.emit(
                                viewState.value.copy(
                                    accept = AssignDetailsState.Accept(
                                        error = it.error.message ?: ""
                                    )
                                )
                            )
                        }
                        is Result.Success ->{
                            // The count is read from the details loaded earlier: with 3 tickets
                            // loaded it is 3, and with no details or no ticket list it falls back
                            // to 0.
                            _viewState.emit(
                                viewState.value.copy(
                                    accept =
                                    AssignDetailsState.Accept(
                                    isAccepted = AssignDetailsState.Accept.Accepted(
                                        ticketsCount = viewState.value.details?.data?.tickets?.size ?:0
                                    )
                                ))
                            )
                        }
                    }
                }
            }

            // Replaces the whole accept part, so any loading flag or accepted result it held is
            // reset as well.
            AssignDetailsEvents.OnCloseErrorMessage -> {
                _viewState.emit(
                    viewState.value.copy(
                        accept = AssignDetailsState.Accept(
                            error = null
                        )
                    )
                )
            }

            // Returns everything to the default state, discarding both details and accept results.
            AssignDetailsEvents.Finish -> {
                _viewState.emit(
                    AssignDetailsState()
                )
            }
        }
    }

    /**
     * Hands out an instance built elsewhere instead of creating one.
     */
    class Factory(
        private val viewModel: AssignDetailsViewModel
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Unchecked cast: the same instance is returned whatever modelClass is requested.
            return (viewModel as T)
        }
    }

    companion object {
        /**
         * Time in milliseconds a load error stays visible before it is cleared.
         */
        private const val ERROR_DELAY_MILLIS = 2000L
    }
}
