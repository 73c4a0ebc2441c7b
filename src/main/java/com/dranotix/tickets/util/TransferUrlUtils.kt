/*
 * Builds transfer URLs by joining the base URL, the URL config, a transfer path and query
 * parameters. getTransferUrl and getTransferUrlForMfa share toTransferParams and differ only in
 * their path: /transfers.json versus /mfa/transfers.json. getCancelTransferUrl puts the transfer
 * id into the path and adds optional parameters only when they are non-empty. Values are appended
 * as given, without URL encoding.
 */
package com.dranotix.tickets.util

import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.eventlist.EventSource

/**
 * Contains the logic to get the appropriate URL for every
 * Transfer depending on the type of event.
 */
object TransferUrlUtils {

    /**
     * Create and return the transfer URL for a given ticket.
     *
     * @param ticket               , the ticket to transfer
     */
    @JvmStatic
    fun getTransferUrl(ticket: TmxEventTicketsResponseBody.EventTicket): String {
        return TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + MFA_TRANSFER_2 + toTransferParams(ticket)
    }

    @JvmStatic
    fun getTransferUrlForMfa(ticket: TmxEventTicketsResponseBody.EventTicket): String {
        return TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + MFA_CANCEL_TRANSFER + toTransferParams(ticket)
    }

    private fun toTransferParams(ticket: TmxEventTicketsResponseBody.EventTicket): String {
        // Host tickets are identified by mRefOrderId and every other source by mEventId; either
        // one is sent as orderId. A null id is written as the text "null".
        val eventID: String?
        when (ticket.source) {
            EventSource.HOST -> eventID = ticket.mRefOrderId
            else -> eventID = ticket.mEventId
        }
        val transferUrlBuilder = StringBuilder()
        transferUrlBuilder.append(ORDER_ID + eventID)
        // streamingEvent is always sent. For eventID "123", a false flag and a null code, the
        // result is "?orderId=123&streamingEvent=false".
        transferUrlBuilder.append(AND + STREAMING_EVENT + ticket.mStreamingEvent)

        // Only a null code is left out; an empty code still appends "&eventCode=" with no value.
        if (ticket.mEventCode != null) {
            transferUrlBuilder.append(AND + EVENT_CODE + ticket.mEventCode)
        }
        return transferUrlBuilder.toString()
    }

    @JvmStatic
    fun createArchticsTransferDetailsUrl(eventId: String): String {
        // This URL carries only eventId, with no orderId, streaming flag or event code.
        return TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + MFA_TRANSFER_2 + "?eventId=" + eventId
    }

    @JvmStatic
    fun getCancelTransferUrl(
        transferId: String,
        orderId: String,
        streamingEvent: Boolean,
        eventId: String?,
        eventCode: String?,
        encodedOrderId: String?
    ): String {
        val transferUrlBuilder = StringBuilder()
        // With transferId "t1", orderId "o1", streaming true and the rest null, the result ends in
        // "/transfers/t1.json?orderId=o1&streamingEvent=true".
        transferUrlBuilder.append(TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + TRANSFER_PATH + transferId + JSON_METHOD)
        transferUrlBuilder.append("$ORDER_ID$orderId")
        transferUrlBuilder.append("&$STREAMING_EVENT$streamingEvent")
        if (!eventId.isNullOrEmpty()) {
            transferUrlBuilder.append("&$EVENT_ID$eventId")
        }
        if (!eventCode.isNullOrEmpty()) {
            transferUrlBuilder.append("&$EVENT_CODE$eventCode")
        }
        if (!encodedOrderId.isNullOrEmpty()) {
            transferUrlBuilder.append("&$ENCODED_ORDER_ID$encodedOrderId")
        }
        return transferUrlBuilder.toString()
    }

    private const val TRANSFER_PATH = "/transfers/"
    private const val JSON_METHOD = ".json"
    private const val MFA_TRANSFER_2 = "/transfers.json"
    /**
     * Resolves at compile time to "/mfa/transfers.json".
     */
    private const val MFA_CANCEL_TRANSFER = "/mfa$MFA_TRANSFER_2"
    private const val ORDER_ID = "?orderId="
    private const val AND = "&"
    private const val STREAMING_EVENT = "streamingEvent="
    private const val EVENT_CODE = "eventCode="
    private const val EVENT_ID = "eventId="
    private const val ENCODED_ORDER_ID = "encodedOrderId="
}
