/*
 * Action run when loading ends: it hides progress, hands the events to the view model for display,
 * then posts LoadInvites.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.event_tickets.EventListState

internal open class FinishedLoadingAction(private val viewModel: EventsViewModel, private val data: List<TmxEventListModel.EventInfo>):
    Action {

    override suspend fun run() {
        viewModel.eventListBusManager.setState(EventListState.DisplayProgress(false))
        viewModel.displayData(data)
        // LoadInvites carries true only when the list is empty.
        viewModel.eventListBusManager.setState((EventListState.LoadInvites(data.isEmpty())))
    }
}
