/*
 * Shows a non-cancelable "session expired" dialog over an activity that also implements
 * SessionExpiredHandler. A flag on this singleton stops a second dialog from opening while one is
 * pending. Dismissing the dialog logs out through TicketsSDKSingleton using the TMLoginApi
 * instance, then calls the activity's onSessionExpired.
 */
package com.dranotix.tickets.login

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.tickets.R
import com.dranotix.tickets.ticketssdk.SessionExpiredHandler
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.LogoutInteractorWithTmLoginApi

@StabilityInferred(parameters = 0)
object SessionExpiredAlert {

    /**
     * This flag is shared by every caller because it lives on the object. It is cleared by the OK
     * button, or right away when the activity is finishing.
     */
    private var isDisplayed = false

    fun <T> showFailureAlertDialog(sessionExpiredHandlerActivity: T) where T : Activity, T : SessionExpiredHandler {
        if (!isDisplayed) {
            isDisplayed = true
            val tmLoginAPI = TMLoginApi.getInstance(sessionExpiredHandlerActivity)
            // A finishing activity does not get a dialog, so the flag is reset and a later call
            // can try again.
            if (sessionExpiredHandlerActivity.isFinishing) {
                isDisplayed = false
            } else {
                AlertDialog.Builder(
                    sessionExpiredHandlerActivity,
                    R.style.TMTicketsBrandingColorDialogStyle
                ).setTitle(sessionExpiredHandlerActivity.getString(R.string.tickets_session_expired))
                    .setMessage(sessionExpiredHandlerActivity.getString(R.string.tickets_please_signed_in_again))
                    .setCancelable(false).setPositiveButton(
                        sessionExpiredHandlerActivity.getString(R.string.tickets_session_expired_ok_button)
                    ) { _, _ -> isDisplayed = false }
                    .setOnDismissListener {
                        // Logout runs before the activity's onSessionExpired callback.
                        TicketsSDKSingleton.logout(
                            sessionExpiredHandlerActivity,
                            LogoutInteractorWithTmLoginApi(tmLoginAPI!!),
                        )
                        sessionExpiredHandlerActivity.onSessionExpired()
                    }.create().show()
            }
        }
    }
}
