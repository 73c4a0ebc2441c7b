/*
 * Turns each accept-ticket result into a new InvitesState and publishes it through the view
 * model's invitesBusManager. Loading and LoadingComplete carry the invite id as a loading type,
 * Success sets inviteAccepted, and Failed carries the error message. LoadingComplete and Failed
 * also set invites to null explicitly. Each call builds a new InvitesState, so any field a branch
 * does not name takes the constructor's default.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicketResult
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState

/**
 * Handles [SubscribeAcceptTicketResult] returned from Accept Ticket flow.
 */
internal class AcceptTicketResultHandler(private val eventsViewModel: EventsViewModel) {

    suspend operator fun invoke(result: SubscribeAcceptTicketResult) {
        // Loading and LoadingComplete both carry inviteId but use different loading types, so a
        // listener can tell the start of one invite's acceptance from its end.
        when (result) {
            is SubscribeAcceptTicketResult.Loading -> eventsViewModel.invitesBusManager.setState(
                InvitesState(
                    loadingType = InvitesState.LoadingType.AcceptInvite(
                        inviteId = result.inviteId
                    )
                )
            )
            is SubscribeAcceptTicketResult.Success -> eventsViewModel.invitesBusManager.setState(
                InvitesState(
                    inviteAccepted = result.inviteId
                )
            )
            is SubscribeAcceptTicketResult.LoadingComplete -> eventsViewModel.invitesBusManager.setState(
                InvitesState(
                    invites = null,
                    loadingType = InvitesState.LoadingType.LoadingCompleted(
                        inviteId = result.inviteId
                    )
                )
            )
            is SubscribeAcceptTicketResult.Failed -> eventsViewModel.invitesBusManager.setState(
                InvitesState(
                    invites = null,
                    errorType = InvitesState.ErrorInviteType.Failed(
                        msg = result.errorMsg
                    )
                )
            )
        }
    }
}
