/*
 * Invoked after the logout: it tells an activity that implements SessionExpiredHandler, then posts
 * the reset_event_fragment result on the fragment's child manager.
 */
package com.dranotix.tickets.eventlist

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dranotix.tickets.ticketssdk.SessionExpiredHandler

/**
 * Runs once the logout after an expired session is done: a host activity that handles expired
 * sessions is told, and the events screen is reset to show the signed-out state.
 */
internal class SessionExpiredLogoutCallback(
    private val fragment: Fragment,
    private val activity: Activity
) : () -> Unit {

    override fun invoke() {
        (activity as? SessionExpiredHandler)?.onSessionExpired()
        // childFragmentManager throws on a detached fragment, so the result is only posted while
        // the fragment is added.
        if (fragment.isAdded) {
            fragment.childFragmentManager.setFragmentResult("reset_event_fragment", android.os.Bundle())
        }
    }
}
