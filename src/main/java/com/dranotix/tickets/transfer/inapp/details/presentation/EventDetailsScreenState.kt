/*
 * Closed set of UI states: singleton loading, idle and accepted states, and an error that keeps
 * both the message and the invite id.
 */
package com.dranotix.tickets.transfer.inapp.details.presentation

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
internal sealed class EventDetailsScreenState {
    object Loading : EventDetailsScreenState()
    object Idle : EventDetailsScreenState()
    object Accepted : EventDetailsScreenState()
    data class Error(val errorMsg: String, val inviteId: String) : EventDetailsScreenState()
}
