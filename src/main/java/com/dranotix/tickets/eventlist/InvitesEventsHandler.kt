/*
 * Routes invite events from the UI either to a single state update on invitesBusManager or to
 * coroutines launched in the view model's viewModelScope. LoadEvents only publishes a flag.
 * Loading invites, viewing details and accepting an invite each run in a launched coroutine,
 * through LoadInvitesJob, a collector over getEventDetails and AcceptInviteJob, so invoke returns
 * before that work finishes. A dismissal removes the invite, publishes it and may then request a
 * reload of invites.
 */
package com.dranotix.tickets.eventlist

import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Handles [InvitesEvents] sent by UI.
 */
internal class InvitesEventsHandler(
    private val eventsViewModel: EventsViewModel,
) {

    suspend operator fun invoke(event: InvitesEvents) {
        when (event) {
            // LoadEvents is matched by value rather than by type; it only sets loadEvents to true
            // and starts no work here.
            InvitesEvents.LoadEvents -> eventsViewModel.invitesBusManager.setState(
                InvitesState(
                    loadEvents = true
                )
            )
            is InvitesEvents.LoadInvites -> with(eventsViewModel) {
                // Launching in viewModelScope ties the job to the view model's lifetime rather
                // than to the caller's coroutine.
                viewModelScope.launch {
                    LoadInvitesJob(this@with, event)
                }
            }
            is InvitesEvents.ViewInviteDetails -> with(eventsViewModel) {
                viewModelScope.launch {
                    // collectLatest cancels the collector's handling of an earlier emission when a
                    // newer one arrives, so only the latest details are fully processed.
                    interactors.getEventDetails(
                        event.eventId,
                        event.inviteId,
                        event.source
                    ).collectLatest(
                        ViewInviteDetailsCollector(
                            this@with,
                            event
                        )
                    )
                }
            }
            is InvitesEvents.AcceptInvite -> with(eventsViewModel) {
                // Each AcceptInvite gets its own coroutine, so acceptances of several invites can
                // overlap.
                viewModelScope.launch {
                    AcceptInviteJob(this@with, event)
                }
            }
            is InvitesEvents.DismissInvite -> with(eventsViewModel) {
                viewModelScope.launch {
                    val inviteId = event.id
                    // The invite is removed before inviteToDismiss is published, so listeners see
                    // the dismissal only after removal.
                    interactors.removeInvite(inviteId)
                    invitesBusManager.setState(
                        InvitesState(
                            inviteToDismiss = inviteId
                        )
                    )
                    // A reload is requested only when no acceptance is in progress and transfer is
                    // enabled; for example, dismissing one invite while another is being accepted
                    // publishes inviteToDismiss but not loadInvites.
                    if (!interactors.areInvitesBeingAccepted() && configManager.isTransferEnabled()) {
                        invitesBusManager.setState(
                            InvitesState(
                                loadInvites = true
                            )
                        )
                    }
                }
            }
        }
    }
}
