/*
 * Publishes a loading state, then either the invite rows or an error state, each as a new
 * InvitesState that replaces the last.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.transfer.inapp.invites.domain.model.Invite
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteItem

/**
 * Loads the member's invites and publishes them as rows; with no invites and no events the
 * empty screen is requested.
 */
internal suspend fun LoadInvitesJob(viewModel: EventsViewModel, event: InvitesEvents.LoadInvites) {
    with(viewModel) {
        invitesBusManager.setState(InvitesState(loadingType = InvitesState.LoadingType.Invites))
        try {
            val invites = interactors.getInvites(event.forceRefresh)
            // An empty result still publishes an empty list of rows.
            invitesBusManager.setState(InvitesState(invites = invites.map { it.mapToItem() }))
            // Only when both lists are empty does a second state follow the row state.
            if (invites.isEmpty() && event.isEventsEmpty) {
                invitesBusManager.setState(InvitesState(noEventsAndNoInvites = true))
            }
        } catch (e: Throwable) {
            // A null message becomes an empty string.
            invitesBusManager.setState(
                InvitesState(errorType = InvitesState.ErrorInviteType.InvitesList(e.message.orEmpty()))
            )
        }
    }
}

/**
 * Maps an invite to its row; the when must cover every AcceptedStatus, so adding a status to it
 * requires a branch here.
 */
private fun Invite.mapToItem() = InviteItem(
    senderName = senderName,
    senderLastName = senderLastName,
    senderEmail = senderEmail,
    note = note,
    inviteId = inviteId,
    eventId = eventId,
    orderId = orderId,
    source = source,
    acceptingState = when (acceptedStatus) {
        Invite.AcceptedStatus.IDLE -> InviteItem.State.NORMAL
        Invite.AcceptedStatus.LOADING -> InviteItem.State.ACCEPTING
        Invite.AcceptedStatus.DONE -> InviteItem.State.ACCEPTED
    }
)
