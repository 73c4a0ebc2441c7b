/*
 * Builds and shows the app's dialogs. The health-check info, server-sent alert and
 * transfer-recipient notice use AuroraDialog. The session-expired prompt is an AppCompat
 * AlertDialog that is returned without being shown. Each function fills in the title, text and
 * buttons from its input, then passes clicks to the given listener or to a dismiss handler.
 * Callers must pass a Context that can host a dialog, and nothing is kept between calls.
 */
package com.dranotix.tickets.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.squareup.picasso.Picasso
import com.dranotix.tickets.R
import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.customui.dialog.AuroraBaseDialog
import com.dranotix.tickets.customui.dialog.AuroraDialog
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import kotlin.math.roundToInt

object DialogUtils {
    /**
     * The title, icon and body are each set only when the health check supplies them; the two
     * buttons and the listener are always added.
     */
    fun showHealthCheckDialog(context: Context, healthCheck: TmxEventListResponseBody.HealthCheck,
                              resultListener: AuroraBaseDialog.ResultListener?) {
        val infoDialog = AuroraDialog(context)
        if (!TextUtils.isEmpty(healthCheck.mSummary)) {
            infoDialog.title = healthCheck.mSummary
            infoDialog.setTitleSize(20)
        }
        if (!healthCheck.mSmallIcon.isNullOrEmpty()) {
            // The icon is sized to 24dp square, rounded to whole pixels, and falls back to the
            // bundled drawable if loading fails.
            val iconSize = context.dpToPx(24.0f).roundToInt()
            infoDialog.titleIcon.visibility = View.VISIBLE
            Picasso.get().load(healthCheck.mSmallIcon).resize(iconSize, iconSize).error(R.drawable.health_check_small).into(infoDialog.titleIcon)
        }
        if (!healthCheck.mDescription.isNullOrEmpty()) {
            infoDialog.text = healthCheck.mDescription
        }
        infoDialog.addButton(context.resources.getString(R.string.tickets_learn_more), AuroraDialog.ButtonStyle.WHITE)
        infoDialog.addButton(context.resources.getString(R.string.tickets_got_it), AuroraDialog.ButtonStyle.COLOR)
        infoDialog.setResultListener(resultListener)
        infoDialog.show()
    }

    @JvmStatic
    fun showAlertDialog(context: Context, alertMessageResponseObject: TmxAlertMessageResponseObject) {
        val alertDialog = AuroraDialog(context).apply {
            this.title = alertMessageResponseObject.title
            this.text = alertMessageResponseObject.body
        }
        // One button is added per action, and tapping any button closes the dialog; with null or
        // empty actions the dialog is built but never shown.
        alertMessageResponseObject.actions?.takeIf { it.isNotEmpty() }?.run {
            alertMessageResponseObject.actions.forEach { action ->
                alertDialog.addButton(action.actionTitle, AuroraDialog.ButtonStyle.WHITE)
                alertDialog.setResultListener { dialog, _ ->
                    dialog.dismiss()
                }
            }
            alertDialog.setCancelable(true)
            alertDialog.show()
        }
    }

    @JvmStatic
    fun showNeedDifferentRecipientDialog(context: Context,
                                         resultListener: AuroraBaseDialog.ResultListener?) {
        val dialog = AuroraDialog(context)
        dialog.title = context.getString(R.string.tickets_transfer_pardon_the_interruption)
        dialog.text = context.getString(R.string.tickets_transfer_recipient_different_from_account_holder)
        dialog.addButton(context.getString(R.string.tickets_transfer_ok), AuroraDialog.ButtonStyle.COLOR)
        dialog.setResultListener(resultListener)
        dialog.show()
    }

    /**
     * Cancelable is false, so back presses and outside taps don't close it. The OK button
     * dismisses it, which fires the dismiss listener that calls sessionExpiredListener. The caller
     * must show the returned dialog.
     */
    fun getSessionExpiredDialog(context: Context, sessionExpiredListener: (Unit) -> Unit): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(context, R.style.TMTicketsBrandingColorDialogStyle)
                .setTitle(context.getString(R.string.tickets_session_expired))
                .setMessage(context.getString(R.string.tickets_please_signed_in_again))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.tickets_session_expired_ok_button)) { _, _ -> }
                .setOnDismissListener { sessionExpiredListener(Unit) }

        return dialogBuilder.create()
    }
}
