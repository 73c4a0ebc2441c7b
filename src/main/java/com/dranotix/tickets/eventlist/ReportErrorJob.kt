package com.dranotix.tickets.eventlist

import com.dranotix.tickets.event_tickets.EventListState

/**
 * Updates flow by setting [ReportError] state.
 * */
internal class ReportErrorJob(
    private val eventsViewModel: EventsViewModel
) {

    /**
     * Only isEmpty is set, so the status code and message keep their defaults.
     */
    suspend fun run() {
        eventsViewModel.eventListBusManager.setState(
            EventListState.ReportError(
                isEmpty = false
            )
        )
    }
}
