/*
 * Builds one GET request for an event's transfer details, points both its success and error
 * callbacks at the caller's listener, tags it and queues it on the shared request queue. Nothing
 * is returned; the answer arrives only through the listener.
 */
package com.dranotix.tickets.transfer

import android.content.Context
import com.android.volley.Request
import com.dranotix.tickets.network.RequestTag
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener
import com.dranotix.tickets.network.TmxNetworkResponseListener
import com.dranotix.tickets.util.TransferUrlUtils

/**
 * Reads the Archtics transfers of an event (GET /transfers.json?eventId=...) with the Archtics
 * token. Without a context nothing is requested.
 */
internal class TmxTransferDetailsRepoImpl(private val context: Context?) : TmxTransferDetailsRepo {

    override fun getTransferDetailsArchtics(
        eventId: String,
        tmxNetworkRequestListener: TmxNetworkRequestListener
    ) {
        // Without a context no request is built and the listener is never called.
        val context = context ?: return
        val request = TmxNetworkRequest(
            context,
            Request.Method.GET,
            TransferUrlUtils.createArchticsTransferDetailsUrl(eventId),
            null,
            false,
            true,
            false,
            TmxNetworkResponseListener(tmxNetworkRequestListener),
            TmxNetworkResponseErrorListener(tmxNetworkRequestListener)
        )
        // The tag lets the queue find this request again, for example for Volley's cancelAll(tag).
        request.setTag(RequestTag.GET_TRANSFER_INFO)
        TmxNetworkRequestQueue.getInstance(context).addNewRequest(request)
    }
}
