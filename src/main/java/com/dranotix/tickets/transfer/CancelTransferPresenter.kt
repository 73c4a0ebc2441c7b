/*
 * Connects a cancel-transfer view to CancelTransferModel by recording analytics and then
 * forwarding the request with the view's context. The model and analytics exist only if the view
 * had a context at construction. onDestroy detaches the view and the listener, while clearState
 * drops the model.
 */
package com.dranotix.tickets.transfer

import android.os.Bundle
import com.dranotix.tickets.eventanalytic.AnalyticsApi
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.tickets.eventlist.EventSource

internal class CancelTransferPresenter(view: CancelTransferView?, args: Bundle?) {
    private var view: CancelTransferView? = view
    private var model: CancelTransferModel? = null
    /**
     * If args lack transfer_quantity, getInt returns 0, so tracking still runs with 0.
     */
    private val transferredTicketsCount: Int? = if (args !== null) args.getInt("transfer_quantity") else null
    private val analyticsApi: AnalyticsApi? = view?.context?.let {
        TmxProxyAnalyticsApi.getInstance(it)
    }

    init {
        this.model = view?.context?.let { CancelTransferModel(it) }
    }

    fun setListener(listener: TmxCancelTransferListener?) {
        model?.setListener(listener)
    }

    fun cancelTransfer(transferId: String?, orderId: String?, source: EventSource?, streamingEvent: Boolean, eventId: String?, eventCode: String?, encodedOrderId: String?) {
        view?.sendTransferCancelAnalyticEvent()
        transferredTicketsCount?.let {
            analyticsApi?.trackTransferCancel(it)
        }
        // Without a context nothing is sent, although analytics above have already run.
        view?.context?.let { context ->
            model?.setEventSource(source)
            model?.cancelTransfer(
                context,
                transferId,
                orderId,
                source,
                streamingEvent,
                eventId,
                eventCode,
                encodedOrderId
            )
        }
    }

    fun clearState() {
        model?.clearState()
        model = null
    }

    fun onDestroy() {
        view = null
        // If clearState ran first, the model is null and this call does nothing.
        setListener(null)
    }
}
