/*
 * Expired-session action: it hides the progress indicator first, then posts ShowExpiredSession to
 * the event list bus.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.event_tickets.EventListState

internal open class ExpiredSessionAction(private val viewModel: EventsViewModel): Action {

    override suspend fun run() {
        viewModel.eventListBusManager.setState(EventListState.DisplayProgress(false))
        viewModel.eventListBusManager.setState((EventListState.ShowExpiredSession))
    }
}
