/*
 * Retry callback for the error banner: it marks the model as already retried, shows the progress
 * indicator on the event list bus, then restarts the list request with the helper's events
 * listener.
 */
package com.dranotix.tickets.eventlist

import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.event_tickets.EventListState
import com.dranotix.tickets.util.Log
import kotlinx.coroutines.launch

internal class DisplayErrorBannerRetry(private val viewModel: EventsViewModel) : () -> Unit {

    override fun invoke() {
        Log.d("EventsViewModel", "Retry the eventList request")
        viewModel.model.setAlreadyRetried(true)
        // The state change is launched rather than awaited, so the request below starts without
        // waiting for it.
        viewModel.viewModelScope.launch { viewModel.eventListBusManager.setState(EventListState.DisplayProgress(true)) }
        viewModel.model.startLoadingList(viewModel.networkHelper.mEventsListener)
    }
}
