/*
 * Fetches the tickets of one order of a host event and hands them to a listener supplied by the
 * caller. getOrderTickets stores the listener in shared state, then queues a GET request built by
 * createEventTicketsRequest. Volley later calls processTicketsFromServer or processError, and both
 * report through that stored listener. The host access token is read once at construction and
 * reused in every request's headers.
 */
package com.dranotix.tickets

import android.content.Context
import android.text.TextUtils
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.GetTicketsUrlBuilder
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.eventlist.convertToPSDKEventTicket
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.network.RequestTag
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.newarchitecture.util.text.isNfcSupported
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.CommonUtils

class EventTicketsManager(val mContext: Context) {
    /**
     * Set by each getOrderTickets call before its request is queued. A later call replaces it, so
     * callbacks of requests still pending go to the newest listener.
     */
    private lateinit var eventTicketsListener : EventTicketsListener
    /**
     * Read once when the manager is created, so a token refreshed afterwards is not seen by
     * requests made from this instance.
     */
    internal val mHostAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST)
    private val mRequestQueue: TmxNetworkRequestQueue = TmxNetworkRequestQueue.getInstance(mContext)

    fun getOrderTickets(mEventInfo: TmxEventListResponseBody.TmEvent, orderId: String, eventTicketsListener: EventTicketsListener) {
        this.eventTicketsListener = eventTicketsListener
        mRequestQueue.addNewRequest(createEventTicketsRequest(mEventInfo, orderId))
    }

    private fun createEventTicketsRequest(mEventInfo: TmxEventListResponseBody.TmEvent,
                                          orderId: String
    ): TmxNetworkRequest {
        // The URL combines the event's host id, orders and tap id with the order id, the
        // series-child flag, the barcode v2 and NFC flags and the configured host environment.
        val url = GetTicketsUrlBuilder.buildCompleteEventTicketsUrl(
                EventSource.HOST,
                mEventInfo.mHostEventId,
                mEventInfo.mHostOrders,
                mEventInfo.tapEventId,
                mEventInfo.isSeriesChild(),
                orderId,
                null,
                ConfigManager.getInstance(mContext).mBarcodeV2Enabled,
                mContext.isNfcSupported(),
                ConfigManager.getInstance(mContext).hostEnvironment)

        val successListener = Response.Listener<String> { response -> processTicketsFromServer(response, orderId) }

        val errorListener = Response.ErrorListener { error -> processError(error, orderId) }

        // Headers are computed per request by overriding getHeaders, which copies the base headers
        // and adds the host token ones.
        val tmxNetworkRequest = object : TmxNetworkRequest(mContext, Request.Method.GET, url, "", successListener, errorListener) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {

                val map: MutableMap<String, String> = super.getHeaders().toMutableMap() ?: HashMap()

                if (!TextUtils.isEmpty(mHostAccessToken)) {
                    map["Access-Token-Host"] = mHostAccessToken
                    // Access-Token-Host is sent whenever a token exists, but Authorization is sent
                    // only outside the TEST environment. For a token abc, the Authorization header
                    // reads Bearer abc.
                    if (TmxGlobalConstants.getEnvironment() != TicketsSDKSingleton.SDKEnvironment.TEST) {
                        val authorization = String.format("Bearer %s", mHostAccessToken)
                        map["Authorization"] = authorization
                    }
                }

                return map
            }
        }
        // The host-request flag follows whether a token is present, matching the header logic
        // above.
        tmxNetworkRequest.enableHostRequest(!TextUtils.isEmpty(mHostAccessToken))
        // The tag lets queue operations that filter by tag, such as Volley's cancelAll, find this
        // request.
        tmxNetworkRequest.setTag(RequestTag.GET_EVENT_ORDER)

        return tmxNetworkRequest
    }

    private fun processTicketsFromServer(response: String, orderId: String) {
        // An empty body ends processing without calling either listener method.
        if (TextUtils.isEmpty(response)) return

        val eventTicketsList = arrayListOf<TmxEventTicketsResponseBody.EventTicket>()

        val tmxEventTicketsResponseBody: TmxEventTicketsResponseBody? = TmxEventTicketsResponseBody.fromJson(response)

        if (tmxEventTicketsResponseBody != null) {
            // The secure-entry clock is synced before tickets are delivered, and only when the
            // response holds a rotating entry ticket.
            if (tmxEventTicketsResponseBody.hasRotatingEntryTicket()) {
                CommonUtils.getSecureEntryClock(mContext).syncTime()
            }
            // A null ticket list means no callback at all. An empty list still yields
            // onEventTicketsSuccess with an empty list.
            tmxEventTicketsResponseBody.tickets?.let {
                // Each server ticket is converted and appended in response order.
                it.map{ eventTicketsList.add(it.convertToPSDKEventTicket())}
                eventTicketsListener.onEventTicketsSuccess(eventTicketsList)
            }
        }
    }

    /**
     * Only the Volley error message is forwarded, and it may be null.
     */
    private fun processError(error: VolleyError, orderId: String) {
        eventTicketsListener.onEventTicketsFailure(error.message)
    }
}
