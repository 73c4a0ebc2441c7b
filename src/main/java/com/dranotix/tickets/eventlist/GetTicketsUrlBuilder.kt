/*
 * Builds query URLs for the secure-tickets endpoint in three ways: from a list of events, from
 * failed-ticket retry entries, or for a single event. The builders join the base URL constants,
 * then add comma-separated array parameters (orderIds[], tapOrderIds[], tapEventIds[],
 * eventIds[]), each cut to MAX_URL_PARAMS entries on its own. For failed tickets, entries are
 * filtered first and then resolved to orders and events through TmxTicketsPrefetcher, so the URL
 * holds only what that prefetcher can already find. Missing ids are written as the literal text
 * "null", so the three order-based lists keep one entry per order.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton

object GetTicketsUrlBuilder {

    /**
     * Each list is cut with take(20) on its own. With 25 orders, every list keeps its first 20
     * entries, so the positions still match.
     */
    private const val MAX_URL_PARAMS = 20
    /**
     * Inclusive bounds used by isClientError. A failed posting or transfer whose status falls in
     * 400..499 is dropped instead of retried.
     */
    private const val MIN_RANGE_FAILED_TICKET_ERROR_CODE = 400
    private const val MAX_RANGE_FAILED_TICKET_ERROR_CODE = 499
    /**
     * Compared with FailedTicket.service. Any other service value contributes nothing to the retry
     * URL.
     */
    private const val RETRY_TYPE_ARCHTICS = "ARCHTICS"
    private const val RETRY_TYPE_HOST = "ORDERS_API"
    private const val RETRY_TYPE_TAP = "TAP"
    /**
     * Compared with FailedTicket.operation, both when choosing lookups and when deciding whether a
     * client error is ignored.
     */
    private const val RETRY_OPERATION_POSTING = "POSTING"
    private const val RETRY_OPERATION_TRANSFER = "TRANSFER"

    @JvmStatic
    fun buildGetAllTicketsUrl(
        events: List<TmxEventListResponseBody.TmEvent>,
        enabledBarcodeV2: Boolean,
        nfcCapableDevice: Boolean
    ): String {
        val shortEvents: List<ShortEvent> = events.map { ShortEvent(it) }
        // Only the endpoint path is built here. The private builder adds the whole query string.
        val baseUrl = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/events/securetickets.json"
        return buildPrefetchUrlFromEventsCommaSeparated(
            baseUrl,
            shortEvents,
            enabledBarcodeV2,
            nfcCapableDevice
        )
    }

    /**
     * Uses the same predicate as the filter in buildGetAllTicketsUrlAndRequestOnlyFailedTickets,
     * so the count equals the number of entries that builder keeps. Example: one entry with an
     * empty service, one TAP POSTING with status 404 and one HOST entry give 1.
     */
    @JvmStatic
    fun countRepeatEntry(failed: List<TmxEventTicketsResponseBody.FailedTicket>): Int {
        return failed.count { failedTicket ->
            failedTicket.service.isNullOrEmpty().not() &&
                    shouldFailedTicketBeIgnored(failedTicket).not()
        }
    }

    @JvmStatic
    fun buildGetAllTicketsUrlAndRequestOnlyFailedTickets(
        failedTickets: List<TmxEventTicketsResponseBody.FailedTicket>
    ): String {
        // Drops entries with a null or empty service, and posting or transfer entries that ended
        // in a 4xx response. Every later pass reads this list in the same order.
        val filteredFailedTickets = failedTickets.filter { failedTicket ->
            failedTicket.service.isNullOrEmpty().not() &&
                    shouldFailedTicketBeIgnored(failedTicket).not()
        }
        val orderIdsList = mutableListOf<List<String?>>()
        filteredFailedTickets.forEach { ticket ->
            val orderIds: List<String?>? = when (ticket.service) {
                RETRY_TYPE_TAP -> {
                    when (ticket.operation) {
                        RETRY_OPERATION_POSTING -> {
                            // A null lookup adds nothing, because let is skipped on null.
                            TmxTicketsPrefetcher.findEventsByOrder(ticket.refId)?.map { ticket.refId }
                        }
                        RETRY_OPERATION_TRANSFER -> {
                            // For a transfer, refId is treated as a tap order id, and the matching
                            // order id is written instead, or "null" when none is found.
                            val orderId = TmxTicketsPrefetcher.findOrderIdByOrderTapId(ticket.refId)
                            TmxTicketsPrefetcher.findEventsByOrder(ticket.refId)?.map {
                                if (orderId.isNullOrEmpty()) "null" else orderId
                            }
                        }
                        else -> null
                    }
                }
                RETRY_TYPE_HOST -> TmxTicketsPrefetcher.findEventsByOrder(ticket.refId)?.map { ticket.refId }
                else -> null
            }
            // Entries with an unmatched service or operation, or with no events found, add no
            // values to this list.
            orderIds?.let { orderIdsList.add(it) }
        }
        val orderIdsFinal = orderIdsList.flatten()

        val tapOrderIdsList = mutableListOf<List<String?>>()
        filteredFailedTickets.forEach { ticket ->
            val tapOrderIds = when (ticket.service) {
                RETRY_TYPE_TAP -> {
                    when (ticket.operation) {
                        RETRY_OPERATION_POSTING -> {
                            TmxTicketsPrefetcher.findEventsByOrder(ticket.refId)
                                ?.map {
                                    // Prefers the tap order id mapped from refId and falls back to
                                    // refId itself when that lookup is null or empty.
                                    TmxTicketsPrefetcher.findTapOrderIdByOrderId(ticket.refId).takeIf { tapOrderId ->
                                        tapOrderId.isNullOrEmpty().not()
                                    } ?: ticket.refId
                                }
                        }
                        // Transfer refIds are already tap order ids, so they are repeated as they
                        // are.
                        RETRY_OPERATION_TRANSFER -> TmxTicketsPrefetcher.findEventsByOrder(ticket.refId)?.map { ticket.refId }
                        else -> null
                    }
                }
                RETRY_TYPE_HOST -> TmxTicketsPrefetcher.findEventsByOrder(ticket.refId)?.map {
                    TmxTicketsPrefetcher.findTapOrderIdByOrderId(ticket.refId).takeIf { tapOrderId ->
                        tapOrderId.isNullOrEmpty().not()
                    } ?: ticket.refId
                }
                else -> null
            }
            tapOrderIds?.let { tapOrderIdsList.add(it) }
        }
        val tapOrderIdsFinal = tapOrderIdsList.flatten()

        val eventIdsList = mutableListOf<List<String>>()
        filteredFailedTickets.forEach { ticket ->
            val tapEventIds = when (ticket.service) {
                RETRY_TYPE_TAP -> {
                    when (ticket.operation) {
                        RETRY_OPERATION_POSTING, RETRY_OPERATION_TRANSFER -> {
                            TmxTicketsPrefetcher.findEventsByOrder(ticket.refId)?.map {
                                // Writes each found event's own tap event id, or "null" when it is
                                // empty, one value per event as in the other two lists.
                                it.tapEventId.takeIf { id -> id.isNullOrEmpty().not() } ?: "null"
                            }
                        }
                        else -> null
                    }
                }
                RETRY_TYPE_HOST -> TmxTicketsPrefetcher.findEventsByOrder(ticket.refId)?.map {
                    it.tapEventId.takeIf { id -> id.isNullOrEmpty().not() } ?: "null"
                }
                else -> null
            }
            tapEventIds?.let { eventIdsList.add(it) }
        }
        val eventIdsFinal = eventIdsList.flatten()

        // ARCHTICS refIds go straight into eventIds with no prefetcher lookup and no repetition.
        val archTicsEventIdsFinal = filteredFailedTickets.mapNotNull {
            if (it.service == RETRY_TYPE_ARCHTICS) it.refId else null
        }

        val baseUrl = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/events/securetickets.json"
        // All four parameters are always added, even when empty (for example "eventIds[]=" with no
        // values). Unlike the event-list builder, no nfcCapableDevice parameter is added.
        return buildString {
            append(baseUrl)
            append("?orderIds[]=${orderIdsFinal.take(MAX_URL_PARAMS).joinToString(",")}")
            append("&tapOrderIds[]=${tapOrderIdsFinal.take(MAX_URL_PARAMS).joinToString(",")}")
            append("&tapEventIds[]=${eventIdsFinal.take(MAX_URL_PARAMS).joinToString(",")}")
            append("&eventIds[]=${archTicsEventIdsFinal.take(MAX_URL_PARAMS).joinToString(",")}")
        }
    }

    private fun buildPrefetchUrlFromEventsCommaSeparated(
        endpointUrl: String,
        eventList: List<ShortEvent>,
        enableBarcodeV2: Boolean,
        nfcCapableDevice: Boolean
    ): String {
        // Only HOST events feed the three order-based lists. Events whose hostOrders is null are
        // skipped in all three passes.
        val hostEvents = eventList.filter { it.source == EventSource.HOST }
        val allOrderIds = hostEvents
            .mapNotNull { event ->
                event.hostOrders
                    ?.distinctBy {
                        // Dedupe key is order id, legacy id or else order id, and tap event id.
                        // For example, two orders with id "1" and legacy ids "" and null both give
                        // ("1","1",event) and only the first is kept. The same key is used in all
                        // three passes, so the lists match in length and order.
                        Triple(
                            it.mOrderId,
                            it.mLegacyOrderId.takeIf { id -> id.isNullOrEmpty().not() } ?: it.mOrderId,
                            event.tapEventId
                        )
                    }
            }
            .flatten()
            .map { it.mOrderId.isNullOrEmpty().let { isNullOrEmpty ->
                if (isNullOrEmpty) "null" else it.mOrderId
            } }

        val allLegacyOrderIds = hostEvents
            .mapNotNull { event ->
                event.hostOrders
                    ?.distinctBy {
                        Triple(
                            it.mOrderId,
                            it.mLegacyOrderId.takeIf { id -> id.isNullOrEmpty().not() } ?: it.mOrderId,
                            event.tapEventId
                        )
                    }
            }
            .flatten()
            .map {
                // Uses the legacy id as the tap order id and falls back to the order id when the
                // legacy id is empty.
                it.mLegacyOrderId.takeIf { id ->
                    id.isNullOrEmpty().not()
                } ?: it.mOrderId
            }

        // One tap event id per distinct host order of each host event
        val allEventIds = hostEvents
            .map { event ->
                event.tapEventId to event.hostOrders
                    ?.distinctBy { order ->
                        Triple(
                            order.mOrderId,
                            order.mLegacyOrderId.takeIf { id -> id.isNullOrEmpty().not() } ?: order.mOrderId,
                            event.tapEventId
                        )
                    }
            }
            .filter { it.second != null }
            .mapNotNull { (tapEventId, orders) ->
                orders?.map { if (tapEventId.isNullOrEmpty()) "null" else tapEventId }
            }
            .flatten()

        // Non-HOST events contribute only their eventId, with no dedupe and no "null" replacement.
        val otherEventIds = eventList.filter { it.source != EventSource.HOST }.map { it.eventId }

        // eventIds is added only when non-host events exist. nfcCapableDevice is added only when
        // barcode V2 is enabled.
        return endpointUrl +
                "?orderIds[]=${allOrderIds.take(MAX_URL_PARAMS).joinToString(",")}" +
                "&tapOrderIds[]=${allLegacyOrderIds.take(MAX_URL_PARAMS).joinToString(",")}" +
                "&tapEventIds[]=${allEventIds.take(MAX_URL_PARAMS).joinToString(",")}" +
                (if (otherEventIds.isNotEmpty()) "&eventIds[]=${otherEventIds.take(MAX_URL_PARAMS).joinToString(",")}" else "") +
                (if (!enableBarcodeV2) "" else "&nfcCapableDevice=$nfcCapableDevice")
    }

    /**
     * Returns true only for POSTING or TRANSFER entries whose response status is 400..499. A
     * missing response body, a 500 status or any other operation keeps the entry.
     */
    private fun shouldFailedTicketBeIgnored(failedTicket: TmxEventTicketsResponseBody.FailedTicket): Boolean =
        when (failedTicket.operation) {
            RETRY_OPERATION_POSTING, RETRY_OPERATION_TRANSFER -> {
                failedTicket.responseBody?.let { responseBody ->
                    isClientError(responseBody.statusCode)
                } ?: false
            }
            else -> false
        }

    private fun isClientError(responseStatus: Int): Boolean =
        responseStatus in MIN_RANGE_FAILED_TICKET_ERROR_CODE..MAX_RANGE_FAILED_TICKET_ERROR_CODE


    /**
     * Builds the URL for one event, with the event id placed in the path. Every parameter starts
     * with "&", including the first one after "?".
     */
    fun buildCompleteEventTicketsUrl(
        source: EventSource?,
        mEventId: String?,
        mHostOrders: List<TmxEventListResponseBody.HostOrder>?,
        tapEventId: String?,
        isSeriesChild: Boolean,
        orderId: String?,
        pollingUrl: String?,
        isBarcodeV2Enabled: Boolean,
        nfcCapableDevice: Boolean,
        hostEnvironment: TicketsSDKSingleton.HostEnvironment
    ): String {
        val baseUrlBuilder = StringBuilder()
        val getTicketsBaseUrl = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/events/securetickets"
        baseUrlBuilder.append("$getTicketsBaseUrl/$mEventId.json?")
        // For the UK host environment, no id or polling parameters are added. Only the nfc flag
        // can follow.
        if (hostEnvironment != TicketsSDKSingleton.HostEnvironment.UK) {
            when (source) {
                EventSource.HOST -> {
                    if (!orderId.isNullOrEmpty()) {
                        baseUrlBuilder.append("&orderIds[]=$orderId")
                    }
                    // Takes the legacy id of the host order that matches orderId. If there is no
                    // match or its legacy id is null, orderId itself is used, and a null becomes
                    // "null" in the template.
                    val selectedHostOrder = mHostOrders?.find { it.mOrderId != null && it.mOrderId == orderId }
                    val tapOrderId = selectedHostOrder?.mLegacyOrderId ?: orderId
                    baseUrlBuilder.append("&tapOrderIds[]=$tapOrderId")
                    // A tap event id is sent only for series children that have one. Every other
                    // case sends "null".
                    val tapEventIdParam =
                        if (isSeriesChild && tapEventId.isNullOrEmpty().not()) tapEventId else "null"
                    baseUrlBuilder.append("&tapEventIds[]=$tapEventIdParam")
                    val pollingUrlParam = if (pollingUrl.isNullOrEmpty()) "null" else pollingUrl
                    baseUrlBuilder.append("&pollingUrl=$pollingUrlParam")
                }
                // ARCHTICS repeats the path event id as eventIds[]. A null or other source adds no
                // parameter.
                EventSource.ARCHTICS -> baseUrlBuilder.append("&eventIds[]=$mEventId")
                else -> {}
            }
        }
        if (isBarcodeV2Enabled) {
            baseUrlBuilder.append("&nfcCapableDevice=$nfcCapableDevice")
        }
        return baseUrlBuilder.toString()
    }
}
