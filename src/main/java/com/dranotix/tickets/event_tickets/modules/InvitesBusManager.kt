/*
 * Contract for a bus that shares invite states and invite events as hot flows: producers call the
 * suspending setters and collectors subscribe to the flows.
 */
package com.dranotix.tickets.event_tickets.modules

import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents

import kotlinx.coroutines.flow.SharedFlow

internal interface InvitesBusManager {
    val states: SharedFlow<InvitesState>
    val events: SharedFlow<InvitesEvents>

    suspend fun dispatchEvent(event: InvitesEvents)
    suspend fun setState(state: InvitesState)
}
