/*
 * Builds a GET request to the events URL and wraps the listener once for success and once for
 * errors. It then tags the request and adds it to the given queue, and the call returns before any
 * response.
 */
package com.dranotix.tickets.eventlist

import android.content.Context
import com.android.volley.Request
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.network.RequestTag
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener
import com.dranotix.tickets.network.TmxNetworkResponseListener

/**
 * Loads events.json from the TMX API with the member's host, Archtics and Microflex headers.
 */
class TmxEventListRepoImpl(
    private val context: Context,
    private val repositoryQueue: TmxNetworkRequestQueue
) : TmxEventListRepo {

    override fun getEventList(listener: TmxNetworkRequestListener) {
        // Base URL, config part and path are joined as they are, with no separator added.
        val url = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG +
                TmxGlobalConstants.TMX_EVENTLIST_URL_PATH
        val request = TmxNetworkRequest(
            context,
            Request.Method.GET,
            url,
            "",
            TmxNetworkResponseListener(listener),
            TmxNetworkResponseErrorListener(listener)
        )
        // Volley can cancel requests by tag; this one is GET_ALL_EVENTS.
        request.tag = RequestTag.GET_ALL_EVENTS
        repositoryQueue.addNewRequest(request)
    }
}
