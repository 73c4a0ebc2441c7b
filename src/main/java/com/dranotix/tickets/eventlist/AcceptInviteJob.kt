/*
 * Collects the accept flow of one invite until it ends, and turns each result into a fresh
 * InvitesState on the bus that carries the invite id.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.AcceptTicketResult
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents

/**
 * Accepts one invite. Its row shows loading meanwhile; the success itself arrives through the
 * accept subscription (AcceptTicketResultHandler), a failure is shown on the row here.
 */
internal suspend fun AcceptInviteJob(viewModel: EventsViewModel, event: InvitesEvents.AcceptInvite) {
    with(viewModel) {
        interactors.acceptTicket(event.inviteId, event.eventId, event.orderId, event.source).collect { result ->
            when (result) {
                AcceptTicketResult.Loading -> invitesBusManager.setState(
                    InvitesState(loadingType = InvitesState.LoadingType.AcceptInvite(event.inviteId))
                )
                is AcceptTicketResult.Error -> invitesBusManager.setState(
                    InvitesState(errorType = InvitesState.ErrorInviteType.AcceptInvite(result.errorMsg, result.inviteId))
                )
                // Success publishes nothing, so the loading state set above stays until another
                // state arrives.
                AcceptTicketResult.Success -> {}
            }
        }
    }
}
