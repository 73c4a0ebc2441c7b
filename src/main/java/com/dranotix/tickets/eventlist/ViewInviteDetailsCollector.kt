/*
 * Maps each event-details result for an invite to an InvitesState and pushes it to the view
 * model's invites bus. While loading it sends an invite-details loading state. On success it sends
 * the details merged with the sender's name and email, the note, the ids and the source, all taken
 * from the ViewInviteDetails event. On an error it sends an invite-details error that carries the
 * message. Because the class is a suspend function value, a flow collector can call it once for
 * each result it emits.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.transfer.inapp.details.domain.interactors.EventDetailsResult
import com.dranotix.tickets.transfer.inapp.details.ui.mapper.mapToUI
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents

/**
 * Turns the details of an invited event into states: loading, then the details screen with the
 * invite's sender data, or an error.
 */
internal class ViewInviteDetailsCollector(
    private val viewModel: EventsViewModel,
    private val event: InvitesEvents.ViewInviteDetails
) : suspend (EventDetailsResult) -> Unit {

    override suspend fun invoke(result: EventDetailsResult) {
        val state = when (result) {
            EventDetailsResult.Loading -> InvitesState(loadingType = InvitesState.LoadingType.InviteDetails)
            is EventDetailsResult.Success -> InvitesState(
                inviteDetails = result.data.mapToUI(
                    senderName = event.senderName,
                    senderLastName = event.senderLastName,
                    senderEmail = event.senderEmail,
                    note = event.note,
                    eventId = event.eventId,
                    inviteId = event.inviteId,
                    orderId = event.orderId,
                    source = event.source
                )
            )
            is EventDetailsResult.Error -> InvitesState(
                errorType = InvitesState.ErrorInviteType.InviteDetails(result.errorMsg)
            )
        }
        // Each result builds a new InvitesState with only one of loading, details or error given,
        // so the bus always holds the latest stage of the fetch.
        viewModel.invitesBusManager.setState(state)
    }
}
