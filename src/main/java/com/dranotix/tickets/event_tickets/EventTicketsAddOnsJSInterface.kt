/*
 * Gives the web page a bridge method that reads an event ID from a page-view JSON payload and
 * publishes it on the add-ons order ID flow.
 */
package com.dranotix.tickets.event_tickets

import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class EventTicketsAddOnsJSInterface(private val activity: FragmentActivity) {
    @JavascriptInterface
    fun appviewLogPageView(json: String) {
        // A missing page, attributes or eventID key makes JSONObject throw JSONException out of
        // the bridge call.
        val jsonObj = JSONObject(json)
            .getJSONObject("page")
            .getJSONObject("attributes")
        val eventID = jsonObj.getString("eventID")
        activity.lifecycleScope.launch {
            EventTicketsAddOnsOrderIdFlow.updateOrderId(eventID)
        }
    }
}
