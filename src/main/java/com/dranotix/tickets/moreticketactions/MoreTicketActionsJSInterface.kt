/*
 * Bridges calls from a web page to the app's ticket-action events. Each method parses the page's
 * string argument if needed and, inside a coroutine on the activity's lifecycle scope, dispatches
 * one MoreTicketActionsEvent to MoreTicketActionsFlow. The event reaches whatever collects that
 * flow.
 */
package com.dranotix.tickets.moreticketactions

import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.util.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

class MoreTicketActionsJSInterface(private val activity: AppCompatActivity) {

    companion object {
        const val MORE_TICKET_ACTIONS_JSBRIDGE = "Android"

        const val TAG = "MoreTicketActionsJSInterface"
    }

    @JavascriptInterface
    fun appviewCloseWebview(value: String) {
        // JavascriptInterface methods run on a background thread, so the dispatch is moved into
        // the activity's lifecycleScope, which runs on the main thread and is cancelled when the
        // activity is destroyed.
        activity.lifecycleScope.launch {
            MoreTicketActionsFlow.dispatch(
                MoreTicketActionsEvent.OnCancelTransferSelected
            )
        }
    }

    @JavascriptInterface
    fun closeWithDeeplink(deeplink: String?) {
        activity.lifecycleScope.launch {
            // Without a deeplink the page still closes, as appviewCloseWebview does.
            MoreTicketActionsFlow.dispatch(
                deeplink?.let { MoreTicketActionsEvent.OnCloseWithDeeplinkSelected(it) }
                    ?: MoreTicketActionsEvent.OnCancelTransferSelected
            )
        }
    }

    @JavascriptInterface
    fun appviewLaunchSMSTransfer(orderIds: String) {
        activity.lifecycleScope.launch {
            val seatTransferIds = mutableListOf<String>()

            try {
                // Expects input such as {"seat_transfer_ids":["a","b"]}. If parsing fails partway,
                // ids already added are kept and the event is still sent, so its list may be
                // empty.
                val seatTransferIdsArray = JSONObject(orderIds).getJSONArray("seat_transfer_ids")
                for (i in 0 until seatTransferIdsArray.length()) {
                    seatTransferIds.add(seatTransferIdsArray.getString(i))
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error parsing seat transfer ids", e)
            }

            MoreTicketActionsFlow.dispatch(
                MoreTicketActionsEvent.OnSMSTransferSelected(seatTransferIds)
            )
        }
    }

    @JavascriptInterface
    fun appviewComposeSMS(smsText: String) {
        activity.lifecycleScope.launch {
            // smsData is null when the text cannot be parsed, and that null is passed on in the
            // event.
            val smsData = SmsData.fromJson(smsText)
            MoreTicketActionsFlow.dispatch(
                MoreTicketActionsEvent.OnSentSMSSelected(smsData)
            )
        }
    }

    data class SmsData(
        @SerializedName("phoneNumber") val phoneNumber: String,
        @SerializedName("message") val message: String
    ) {
        companion object {
            fun fromJson(response: String): SmsData? {
                return try {
                    val gson = GsonBuilder().create()
                    gson.fromJson(response, SmsData::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
}
