/*
 * Sends the cancel-transfer request and reports its outcome to a listener. Callers set the
 * listener and event source before calling cancelTransfer. The stored event source decides whether
 * a web page replaces the request, and it is passed back with each parsed response. After
 * clearState drops the queue, cancelTransfer still builds requests but no longer sends them.
 */
package com.dranotix.tickets.transfer

import android.content.Context
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.network.RequestTag
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.util.TransferUrlUtils

internal class CancelTransferModel(
    context: Context,
    private val configManager: ConfigManager = ConfigManager.getInstance(context)
) : TmxNetworkRequestListener {
    /**
     * This comes from setEventSource, not from cancelTransfer's source argument.
     */
    private var eventSource: EventSource? = null
    private var cancelTransferListener: TmxCancelTransferListener? = null
    /**
     * A null queue makes cancelTransfer skip sending without notice.
     */
    private var requestQueue: TmxNetworkRequestQueue? = TmxNetworkRequestQueue.getInstance(context)

    fun setListener(listener: TmxCancelTransferListener?) {
        this.cancelTransferListener = listener
    }

    fun setEventSource(eventSource: EventSource?) {
        this.eventSource = eventSource
    }

    fun cancelTransfer(context: Context, transferId: String?, orderOrEventId: String?, source: EventSource?, streamingEvent: Boolean, eventId: String?, eventCode: String?, encodedOrderId: String?) {
        // When web transfer is forced for the stored source, which applies to HOST or ARCHTICS
        // only, the web page is requested even if the ids are missing.
        if ((eventSource == EventSource.HOST && configManager.isForceHostWebTransfer) || (eventSource == EventSource.ARCHTICS && configManager.isForceArchticsWebTransfer)) {
            cancelTransferListener?.showCancelWebPage(eventId, eventSource, true)
            return
        }
        // With either id null or empty, the call returns without notifying the listener.
        if (transferId.isNullOrEmpty() || orderOrEventId.isNullOrEmpty()) {
            return
        }
        // The encoded order id is passed only for HOST, and null is passed for any other source.
        val url = TransferUrlUtils.getCancelTransferUrl(transferId, orderOrEventId, streamingEvent, eventId, eventCode, if (source == EventSource.HOST) encodedOrderId else null)
        val cancelTransferRequest: TmxNetworkRequest = CancelTransferNetworkRequest(url, "", this, context)
        // At most one backend flag is enabled, matching source.
        cancelTransferRequest.enableHostRequest(source == EventSource.HOST)
        cancelTransferRequest.enableArchticsRequest(source == EventSource.ARCHTICS)
        cancelTransferRequest.enableMfxRequest(source == EventSource.MICROFLEX)
        cancelTransferRequest.setTag(RequestTag.CANCEL_TRANSFER)
        if (requestQueue != null) {
            requestQueue!!.addNewRequest(cancelTransferRequest)
        }
    }

    fun clearState() {
        requestQueue = null
    }

    override fun onError(requestCode: Int, message: String?) {
        if (cancelTransferListener != null) {
            cancelTransferListener!!.onTransferCancelError(requestCode, message)
        }
    }

    override fun onResponse(response: String?) {
        val cancelTransferResponse = TmxCancelTransferResponseBody.fromJson(response)
        if (cancelTransferListener != null) {
            cancelTransferListener!!.onTransferCancelResponse(cancelTransferResponse, eventSource)
        }
    }
}
