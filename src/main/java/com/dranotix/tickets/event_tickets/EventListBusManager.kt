/*
 * Contract for a bus that publishes EventListState values to collectors through a shared flow.
 */
package com.dranotix.tickets.event_tickets

import kotlinx.coroutines.flow.SharedFlow

interface EventListBusManager {
    val state: SharedFlow<EventListState>

    suspend fun setState(state: EventListState)
}
