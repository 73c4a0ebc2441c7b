/*
 * Shows a banner for pending assignments by turning UI events into coroutines that collect the
 * GetPendingAssigns flow and write into one StateFlow. The GetPendingAssigns event sets itemsCount
 * to the total ticket count over all pending items. ViewClicked picks a one-shot navigation target
 * from the same data, then resets it to Idle. Loading results are skipped and errors are only
 * logged, so in both cases the previous state stays visible.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation.PendingAssignsBannerState.Navigation
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.usecases.GetPendingAssigns
import com.dranotix.tickets.util.Log
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PendingAssignsBannerViewModel(private val getPendingAssigns: GetPendingAssigns) :
    ViewModel() {

    private val _viewState = MutableStateFlow(PendingAssignsBannerState())
    val viewState: StateFlow<PendingAssignsBannerState> = _viewState

    /**
     * Each event launches its own coroutine in viewModelScope, so repeated events run side by side
     * and all stop when the ViewModel is cleared; the Job is returned to the caller.
     */
    fun onEvent(event: PendingAssignsBannerEvents) = viewModelScope.launch {
        when (event) {
            PendingAssignsBannerEvents.GetPendingAssigns -> handlePendingAssigns()
            PendingAssignsBannerEvents.ViewClicked -> handleViewClicked()
        }
    }

    private suspend fun handleViewClicked() {
        getPendingAssigns(false)
            .collectLatest { result ->
                val navigationState = when (result) {
                    is Result.Loading -> return@collectLatest
                    is Result.Error -> {
                        Log.e(
                            "Pending assigns for banner",
                            result.error.message ?: "error getting pending assigns"
                        )
                        return@collectLatest
                    }
                    is Result.Success -> {
                        // Null data counts as an empty list.
                        val pendingAssignments = result.data.orEmpty()
                        // Zero items leave navigation Idle, exactly one opens that item's details,
                        // and two or more open the list; for example, 3 items give
                        // ToPendingAssignsList.
                        if (pendingAssignments.isEmpty()) {
                            Navigation.Idle
                        } else if (pendingAssignments.size == SINGLE_ASSIGNMENT) {
                            Navigation.ToPendingAssignDetails(
                                pendingAssignments[0].eventId,
                                pendingAssignments[0].assignId,
                                pendingAssignments[0].source
                            )
                        } else Navigation.ToPendingAssignsList
                    }
                }
                // Copying from the current value keeps itemsCount set by the other handler.
                _viewState.emit(
                    _viewState.value.copy(
                        navigation = navigationState
                    )
                )
                // Navigation is held for 500 ms and then reset to Idle, so a collector acting on
                // it does not navigate twice; if a newer result arrives first, collectLatest
                // cancels this wait and the older reset never runs.
                delay(DELAY)
                _viewState.emit(
                    _viewState.value.copy(
                        navigation = Navigation.Idle
                    )
                )
            }
    }

    private suspend fun handlePendingAssigns() {
        getPendingAssigns(true)
            .collectLatest { result ->
                val newViewState = when (result) {
                    is Result.Loading -> return@collectLatest
                    is Result.Error -> {
                        Log.e(
                            "Pending assigns for banner",
                            result.error.message ?: "error getting pending assigns"
                        )
                        return@collectLatest
                    }
                    is Result.Success -> {
                        val pendingAssignments = result.data
                        // For example, two items with ticketCount 2 and 3 give itemsCount 5, while
                        // null or empty data gives 0.
                        if (pendingAssignments.isNullOrEmpty()) {
                            _viewState.value.copy(
                                itemsCount = 0
                            )
                        } else {
                            _viewState.value.copy(
                                itemsCount = pendingAssignments.sumOf { it.ticketCount }
                            )
                        }
                    }
                }
                _viewState.emit(newViewState)
            }
    }

    class Factory(private val viewModel: PendingAssignsBannerViewModel) : ViewModelProvider.Factory {
        /**
         * Hands back the injected instance for whatever class is requested, through an unchecked
         * cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>) = viewModel as T
    }

    companion object {
        private const val SINGLE_ASSIGNMENT = 1
        /**
         * Time in milliseconds that a navigation value stays set before the reset.
         */
        private const val DELAY = 500L
    }
}
