package com.dranotix.tickets.eventlist

import com.dranotix.tickets.event_tickets.EventListState

/**
 * Updates flow by setting [ReportError] state.
 *
 * @param statusCode Failure status code.
 * @param error Failure message.
 * */
internal class LoadErrorFragmentJob(
    private val eventsViewModel: EventsViewModel,
    private val statusCode: Int,
    private val error: String
) {

    /**
     * isEmpty is always false here. The status code and message are passed through
     * unchanged.
     */
    suspend fun run() {
        eventsViewModel.eventListBusManager.setState(
            EventListState.ReportError(
                isEmpty = false,
                statusCode = statusCode,
                error = error
            )
        )
    }
}
