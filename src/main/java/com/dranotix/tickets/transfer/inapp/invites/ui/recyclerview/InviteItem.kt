/*
 * Row model for a transfer invite in the event list. It holds the sender details and ids, plus a
 * mutable acceptance state that the view holder renders on each bind.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview

import androidx.recyclerview.widget.RecyclerView

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.EventListItemUI

internal data class InviteItem(
        val senderName: String?,
        val senderLastName: String?,
        val senderEmail: String?,
        val note: String?,
        val inviteId: String,
        val eventId: String,
        val orderId: String?,
        val source: EventSource,
        var acceptingState: State = State.NORMAL
) : EventListItemUI {
    enum class State {
        NORMAL, ACCEPTING, ACCEPTED
    }

    override val viewType = 0

    /**
     * Both arguments are cast unchecked, so any other holder or item type throws
     * ClassCastException.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder, item: EventListItemUI) {
        (viewHolder as InvitesViewHolder).bindItems(item as InviteItem)
    }
}
