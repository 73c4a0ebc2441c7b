/*
 * Closed set of inputs for the invites screen (loading invites, opening an invite's details,
 * accepting or dismissing one, and loading events); being sealed lets a `when` over them be
 * checked for exhaustiveness.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui

import com.dranotix.tickets.eventlist.EventSource

sealed class InvitesEvents {
    /**
     * isEventsEmpty defaults to false, so callers that omit it are treated as having events.
     */
    data class LoadInvites(val forceRefresh: Boolean, val isEventsEmpty: Boolean = false) :
        InvitesEvents()

    data class ViewInviteDetails(
        val senderName: String?,
        val senderLastName: String?,
        val senderEmail: String?,
        val note: String?,
        val eventId: String,
        val inviteId: String,
        val orderId: String?,
        val source: EventSource
    ) : InvitesEvents()

    data class AcceptInvite(
        val inviteId: String,
        val eventId: String,
        val orderId: String?,
        val source: EventSource
    ) : InvitesEvents()

    data class DismissInvite(val id: String) : InvitesEvents()

    object LoadEvents : InvitesEvents()
}
