/*
 * Both answers end the pending terms request on the user info manager. A rejection also unhooks
 * this listener from the dialog and logs out.
 */
package com.dranotix.tickets.eventlist

import androidx.fragment.app.Fragment
import com.dranotix.tickets.entrance.TermsOfUseDialogFragment
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton

/**
 * Ends the terms-of-use request of the events screen once the member answered the dialog. A member
 * who declines the terms cannot use the tickets, so he is logged out.
 */
internal class TermsOfUseListener(
    private val userInfoManager: UserInfoManager,
    private val fragment: Fragment,
    private val termsDialog: TermsOfUseDialogFragment
) : TermsOfUseDialogFragment.TermsOfUseListener {

    override fun onTermsAccepted() {
        userInfoManager.cancelTermsOfUseRequest()
    }

    override fun onTermsRejected() {
        userInfoManager.cancelTermsOfUseRequest()
        // Later callbacks from the dialog no longer reach this listener.
        termsDialog.setListener(null)
        // Without a context, as on a detached fragment, no logout runs.
        fragment.context?.let { TicketsSDKSingleton.logout(it) }
    }
}
