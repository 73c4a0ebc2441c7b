/*
 * Display operations that the invites logic calls on the screen. They cover filling the invite
 * list, list-wide and per-invite loading, error messages, per-invite accepted or normal states,
 * removing an invite, and the screen shown when there are no events and no invites.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui.interactions

import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteItem

internal interface InvitesUIActions {
    fun loadInvites(invites: List<InviteItem>)
    fun showErrorForFetchingInvites(errorMsg: String)
    fun showErrorForFetchingDetails(errorMsg: String)
    fun showErrorForAcceptingInvite(errorMsg: String)
    fun showLoadingForFetchingInvites()
    fun hideLoadingForFetchingInvites()
    fun showLoadingForDetails()
    fun showLoadingForInvite(inviteId: String)
    fun showTransferCompleteBannerForInvite(inviteId: String)
    fun showNormalState(inviteId: String)
    fun dismissInvite(inviteId: String)
    fun showNoEventsAndNoInvitesScreen()
}
