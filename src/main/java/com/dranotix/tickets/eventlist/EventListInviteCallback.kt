/*
 * Turns taps on an invite row into invite events for the fragment's view model. Each callback
 * reads the tapped InviteItem and sends one InvitesEvents value through the same
 * view.viewModel.dispatchInviteEvent call.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteItem
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteViewCallback

internal class EventListInviteCallback(private val view: TmxEventListView) : InviteViewCallback {
    /**
     * Sends the sender's first name, last name, email and note along with the ids and source, so a
     * details screen can be shown from the event alone.
     */
    override val onDetails: (InviteItem) -> Unit = { item ->
        view.viewModel.dispatchInviteEvent(
            InvitesEvents.ViewInviteDetails(
                senderName = item.senderName,
                senderLastName = item.senderLastName,
                senderEmail = item.senderEmail,
                note = item.note,
                inviteId = item.inviteId,
                eventId = item.eventId,
                orderId = item.orderId,
                source = item.source
            )
        )
    }

    /**
     * Sends only the invite, event and order ids plus source, because accepting an invite needs no
     * sender details.
     */
    override val onAccept: (InviteItem) -> Unit = { item ->
        view.viewModel.dispatchInviteEvent(
            InvitesEvents.AcceptInvite(
                inviteId = item.inviteId,
                eventId = item.eventId,
                orderId = item.orderId,
                source = item.source
            )
        )
    }
}
