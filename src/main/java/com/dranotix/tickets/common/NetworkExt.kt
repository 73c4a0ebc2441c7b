package com.dranotix.tickets.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.ConnectionCommandCallback
import com.dranotix.tickets.network.TmxNetworkUtil
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton

const val HEADER_USER_AGENT = "User-Agent"

/**
 * Builds "<app name> <http.agent without trailing ')'>; PSDK <version>)", so the SDK version lands
 * inside the agent's own parentheses.
 */
fun Context.buildUserAgent(): String {
    val clientName = appName()
    val agent = System.getProperty("http.agent") ?: ""
    // Drop the trailing ')' characters so the SDK version can be appended inside the parentheses
    var agentWithoutClosingParens = ""
    // If the agent is empty or made only of ')', no character matches and it stays "".
    for (i in agent.length - 1 downTo 0 step 1) {
        if (agent[i] != ')') {
            agentWithoutClosingParens = agent.substring(0, i + 1)
            break
        }
    }
    // Example: "Dalvik/2.1.0 (Linux; U; Android 11)" becomes "<app> Dalvik/2.1.0 (Linux; U;
    // Android 11; PSDK <version>)".
    return clientName + " " + agentWithoutClosingParens + "; PSDK " + TicketsSDKSingleton.versionNumber + ")"
}

/**
 * Replaces any User-Agent already in the map.
 */
fun MutableMap<String, String>.appendUserAgent(context: Context) =
    this.put(HEADER_USER_AGENT, context.buildUserAgent())

/**
 * Runs action only when online. Otherwise it shows an offline dialog and never calls action.
 */
fun Context.isDeviceConnected(action: () -> Unit) {
    if (TmxNetworkUtil.isDeviceConnected()) {
        action()
    } else {
        AlertDialog.Builder(this,R.style.TMTicketsBrandingColorDialogStyle)
            .setMessage(R.string.tickets_tmx_error_view_offline_error_single_line)
            .setNeutralButton(R.string.tickets_okay, DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss()
            }).show()
    }
}

/**
 * Whether the device is online; the context is not needed for the check.
 */
fun isDeviceConnected(context: Context): Boolean = TmxNetworkUtil.isDeviceConnected()

/**
 * The same check for callers that hand in the context.
 */
@JvmName("isDeviceConnectedFor")
fun isDeviceConnected(context: Context, action: () -> Unit) = context.isDeviceConnected(action)

/**
 * Runs the callback's operation only when online. Offline, the offline dialog shows unless the
 * callback suppresses it.
 */
fun isDeviceConnected(context: Context, callback: ConnectionCommandCallback) {
    if (TmxNetworkUtil.isDeviceConnected() || !callback.getSuppressNoInternetSnackbar()) {
        context.isDeviceConnected(callback::handleSuccessOperation)
    }
}
