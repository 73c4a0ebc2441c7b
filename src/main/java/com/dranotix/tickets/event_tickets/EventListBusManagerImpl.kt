/*
 * Backs the bus with a MutableSharedFlow that setState emits into and state exposes read-only.
 */
package com.dranotix.tickets.event_tickets

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EventListBusManagerImpl : EventListBusManager {
    /**
     * A replay of 5 lets a late collector receive the last five states emitted.
     */
    private val _state = MutableSharedFlow<EventListState>(replay = 5)
    override val state: SharedFlow<EventListState> = _state.asSharedFlow()

    override suspend fun setState(state: EventListState) {
        _state.emit(state)
    }
}
