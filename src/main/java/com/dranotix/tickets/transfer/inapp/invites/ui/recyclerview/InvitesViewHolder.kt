/*
 * Renders one invite row. It looks up its views once, then on each bind fills the sender title,
 * switches the button group and the accepted banner by the item's acceptingState, and wires both
 * buttons to the callback with that item. The sender text comes from buildSenderInfo, which
 * prefers the full name over the e-mail.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.dranotix.tickets.R
import com.dranotix.tickets.transfer.inapp.common.widget.ButtonAcceptInvite

internal class InvitesViewHolder(v: View, private val viewCallback: InviteViewCallback) :
    RecyclerView.ViewHolder(v) {
    private val text1: TextView = v.findViewById(R.id.tickets_tv_transfer_inpp_sender)
    private val btnViewDetails: View =
        v.findViewById(R.id.tickets_transfer_inapp_view_details_button)
    private val btnAcceptTicket: ButtonAcceptInvite =
        v.findViewById(R.id.tickets_transfer_inapp_accept_button)
    private val group: Group = v.findViewById(R.id.tickets_transfer_inapp_group)
    private val bannerTicketAccepted: View =
        v.findViewById(R.id.tickets_transfer_inapp_banner_accepted)

    fun bindItems(data: InviteItem) {

        text1.text = text1.context.getString(
            R.string.tickets_transfer_in_app_alert_title,
            buildSenderInfo(data.senderName, data.senderLastName, data.senderEmail)
        )

        when (data.acceptingState) {
            InviteItem.State.NORMAL -> {
                group.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the banner's space in the layout.
                bannerTicketAccepted.visibility = View.INVISIBLE
                btnAcceptTicket.setNormalState()
            }
            InviteItem.State.ACCEPTING -> {
                group.visibility = View.VISIBLE
                bannerTicketAccepted.visibility = View.INVISIBLE
                btnAcceptTicket.setLoadingState()
            }
            // This branch does not reset the accept button's state; only the visibility of the
            // group and the banner changes.
            InviteItem.State.ACCEPTED -> {
                group.visibility = View.INVISIBLE
                bannerTicketAccepted.visibility = View.VISIBLE
            }
        }

        // Listeners are set again on every bind, so a recycled holder reports the item it
        // currently shows rather than one it showed earlier.
        btnViewDetails.setOnClickListener {
            viewCallback.onDetails(data)
        }

        btnAcceptTicket.setOnClickListener {
            viewCallback.onAccept(data)
        }
    }

}

// Full name when any part is non-blank, otherwise the e-mail if non-blank, otherwise null
internal fun buildSenderInfo(
    senderName: String?,
    senderLastName: String?,
    senderEmail: String?
): String? {
    // A blank part becomes an empty string and adds nothing except the separator space.
    val name = senderName?.takeIf { it.isNotBlank() } ?: ""
    val lastName = senderLastName?.takeIf { it.isNotBlank() } ?: ""
    // Examples: ("Ann", null, email) returns "Ann " with a trailing space; (" ", null, email)
    // returns the e-mail; all three blank or null returns null.
    return "$name $lastName".takeIf { it.isNotBlank() } ?: senderEmail?.takeIf { it.isNotBlank() }
}
