/*
 * Backs the invites bus with two mutable shared flows that are exposed read-only. A new state
 * collector gets the latest state, and a new event collector gets up to five recent events.
 */
package com.dranotix.tickets.event_tickets.modules

import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class InvitesBusManagerImpl : InvitesBusManager {
    /**
     * With no extra buffer, emit can suspend while a slow subscriber still holds the replayed
     * value, and returns at once when there are no subscribers.
     */
    private val _states = MutableSharedFlow<InvitesState>(replay = 1)
    private val _events = MutableSharedFlow<InvitesEvents>(replay = 5)
    override val states: SharedFlow<InvitesState> = _states.asSharedFlow()
    override val events: SharedFlow<InvitesEvents> = _events.asSharedFlow()

    override suspend fun dispatchEvent(event: InvitesEvents) {
        _events.emit(event)
    }

    override suspend fun setState(state: InvitesState) {
        _states.emit(state)
    }
}
