/*
 * Applies invite screen updates to the wrapped event list view. List-level calls toggle the
 * invites progress bar and pass data to the adapter. Per-invite calls find the item by id through
 * getInviteAtPosition, change its acceptingState in place and ask the adapter to refresh that
 * item. When no item matches the id, the per-invite calls do nothing.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui.interactions

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import com.dranotix.tickets.R
import com.dranotix.tickets.eventlist.TmxEventListView
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteItem

internal class InvitesUIActionsImpl(private val fragment: TmxEventListView) : InvitesUIActions {
    override fun loadInvites(invites: List<InviteItem>) {
        // The loader is hidden before the list is swapped, so the progress bar is gone when the
        // new rows appear.
        hideLoadingForFetchingInvites()
        fragment.adapter.swapInviteList(invites)
    }

    override fun showErrorForFetchingInvites(errorMsg: String) {
        hideLoadingForFetchingInvites()
        Toast.makeText(fragment.context, R.string.fetch_invites_error_msg, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorForFetchingDetails(errorMsg: String) {
        Toast.makeText(fragment.context, R.string.fetch_invite_details_error_msg, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorForAcceptingInvite(errorMsg: String) {
        Toast.makeText(fragment.context, R.string.accept_invite_error_msg, Toast.LENGTH_SHORT).show()
    }

    override fun showLoadingForFetchingInvites() {
        // The ?. chain does nothing when the fragment has no view yet or the layout has no loader
        // with this id.
        fragment.view?.findViewById<ProgressBar>(R.id.tickets_invites_loader)?.visibility =
            View.VISIBLE
    }

    override fun hideLoadingForFetchingInvites() {
        fragment.view?.findViewById<ProgressBar>(R.id.tickets_invites_loader)?.visibility =
            View.GONE
    }

    override fun showLoadingForDetails() {
    }

    override fun showLoadingForInvite(inviteId: String) {
        val invite = fragment.getInviteAtPosition(inviteId)
        invite?.let {
            // The item is changed in place, so the adapter has to be told to redraw it. The view
            // holder reads acceptingState at bind time to choose between the normal button, its
            // loading state and the accepted banner.
            it.acceptingState = InviteItem.State.ACCEPTING
            fragment.adapter.updateInviteStatus(it)
        }
    }

    override fun showTransferCompleteBannerForInvite(inviteId: String) {
        val invite = fragment.getInviteAtPosition(inviteId)
        invite?.let {
            it.acceptingState = InviteItem.State.ACCEPTED
            fragment.adapter.updateInviteStatus(it)
        }
    }

    override fun showNormalState(inviteId: String) {
        val invite = fragment.getInviteAtPosition(inviteId)
        invite?.let {
            it.acceptingState = InviteItem.State.NORMAL
            fragment.adapter.updateInviteStatus(it)
        }
    }

    override fun dismissInvite(inviteId: String) {
        val invite = fragment.getInviteAtPosition(inviteId)
        // Removal goes through the adapter with the same item instance that the lookup returned.
        invite?.let { fragment.adapter.removeInvite(it) }
    }

    override fun showNoEventsAndNoInvitesScreen() {
        // The loader is hidden first, then the empty state is handed to the view's reportError
        // with true, -1 and null.
        hideLoadingForFetchingInvites()
        fragment.reportError(true, -1, null)
    }
}
