/*
 * A process-wide object: setEvents keeps a short copy of the last event list, which the order
 * lookups scan. prefetchTickets asks for the tickets of all given events in one GET. A successful
 * body is parsed and written to the prefetch file. Failures are only logged, leaving the file as
 * it was. Lookups before any setEvents find nothing.
 */
package com.dranotix.tickets.eventlist

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.network.RequestTag
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.newarchitecture.util.text.isNfcSupported
import com.dranotix.tickets.util.Log

/**
 * Knows the orders of the last loaded event list, and loads the tickets of all those events in one
 * request when prefetching is enabled, keeping them in the prefetch file.
 */
object TmxTicketsPrefetcher {

    private const val TAG = "TmxTicketsPrefetcher"

    /**
     * Replaced whole on each setEvents, never appended to.
     */
    private var events: List<ShortEvent> = emptyList()

    fun setEvents(tmEvents: List<TmxEventListResponseBody.TmEvent>) {
        events = tmEvents.map { ShortEvent(it) }
    }

    /**
     * The events holding an order with this id, or null when none does.
     */
    fun findEventsByOrder(orderId: String?): List<ShortEvent>? =
        events.filter { event -> event.hostOrders?.any { it.mOrderId == orderId } == true }
            .takeIf { it.isNotEmpty() }

    fun findOrderIdByOrderTapId(tapOrderId: String?): String? =
        events.firstNotNullOfOrNull { event -> event.hostOrders?.firstOrNull { it.mLegacyOrderId == tapOrderId }?.mOrderId }

    fun findTapOrderIdByOrderId(orderId: String?): String? =
        events.firstNotNullOfOrNull { event -> event.hostOrders?.firstOrNull { it.mOrderId == orderId }?.mLegacyOrderId }

    fun prefetchTickets(context: Context, tmEvents: List<TmxEventListResponseBody.TmEvent>) {
        val configManager = ConfigManager.getInstance(context)
        // One URL covers all events; the barcode v2 setting and the device's NFC support go into
        // it.
        val url = GetTicketsUrlBuilder.buildGetAllTicketsUrl(
            tmEvents,
            configManager.mBarcodeV2Enabled,
            context.isNfcSupported()
        )
        val request = TmxNetworkRequest(
            context,
            Request.Method.GET,
            url,
            "",
            Response.Listener { response -> storeTickets(context, response) },
            Response.ErrorListener { error -> Log.d(TAG, "Prefetch failed: ${error.message}") }
        )
        request.tag = RequestTag.GET_ALL_TICKETS
        TmxNetworkRequestQueue.getInstance(context).addNewRequest(request)
    }

    private fun storeTickets(context: Context, response: String?) {
        // A null parse result keeps the old file; an empty ticket list is still written.
        val tickets = TmxEventTicketsResponseBody.fromJson(response)?.tickets ?: return
        TmxListDataStorage(context, TmxEventTicketsResponseBody.EventTicket::class.java)
            .storeLatestDataToLocalFile(tickets, TmxConstants.Tickets.PREFETCH_TICKETS_SERIALIZED_FILE)
    }
}
