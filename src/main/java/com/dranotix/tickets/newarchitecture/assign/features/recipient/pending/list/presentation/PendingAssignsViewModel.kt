/*
 * Loads pending assigns for the list screen and exposes them as observable state. An event sent to
 * onEvent collects the GetPendingAssigns flow in viewModelScope and copies each successful result
 * into the private flow behind viewState.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.usecases.GetPendingAssigns
import com.dranotix.tickets.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PendingAssignsViewModel(
    private val getPendingAssigns: GetPendingAssigns
) : ViewModel() {

    private val _viewState: MutableStateFlow<PendingAssignsState> =
        MutableStateFlow(PendingAssignsState())
    val viewState: StateFlow<PendingAssignsState> = _viewState

    /**
     * Each call launches its own coroutine, so two events run two collectors at once; all stop
     * when viewModelScope is cleared.
     */
    fun onEvent(event: PendingAssignEvents) = viewModelScope.launch {
        when (event) {
            is PendingAssignEvents.GetPendingAssigns -> {
                // collectLatest cancels work on an older result if a newer one arrives first.
                getPendingAssigns(false).collectLatest { result ->
                    when (result) {
                        is Result.Error -> {
                            // Uses a fallback text when the error's message is null; state stays
                            // unchanged.
                            Log.e(
                                "Pending assigns for banner",
                                result.error.message ?: "error getting pending assigns"
                            )
                        }

                        is Result.Loading -> {

                        }

                        is Result.Success -> {
                            // copy keeps errorMsg and replaces only assigns.
                            _viewState.emit(
                                viewState.value.copy(
                                    assigns = result.data
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    class Factory(
        private val viewModel: PendingAssignsViewModel
    ) : ViewModelProvider.Factory {

        /**
         * Returns the instance given at construction whatever modelClass is requested, so the cast
         * is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModel as T
        }
    }
}
