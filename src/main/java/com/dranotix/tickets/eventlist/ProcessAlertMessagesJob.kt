package com.dranotix.tickets.eventlist

import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.event_tickets.EventListState

/**
 * Updates flow by setting [ProcessTMXAlertMessages] state.
 *
 * @param alertMessages List of alert messages.
 * */
internal class ProcessAlertMessagesJob(
    private val eventsViewModel: EventsViewModel,
    private val alertMessages: List<TmxAlertMessageResponseObject>?
) {

    /**
     * A null list stays null. Otherwise a new mutable copy of the list is sent.
     */
    suspend fun run() {
        eventsViewModel.eventListBusManager.setState(
            EventListState.ProcessTMXAlertMessages(
                alertMessages?.toMutableList()
            )
        )
    }
}
