package com.dranotix.tickets.util

import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

/**
 * Builds the URLs of the resale (posting) calls, like TransferUrlUtils does for transfers.
 */
object ResaleUrlUtils {

    /**
     * The URL that cancels the ticket's resale posting (a DELETE), e.g.
     * .../postings/postings/789?eventId=123.
     */
    @JvmStatic
    fun getCancelPostingsUrl(ticket: TmxEventTicketsResponseBody.EventTicket?): String =
        TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG +
            TmxGlobalConstants.TMX_GETPOSTINGS_URL_PATH + "/" + ticket?.mPostingId + "?eventId=" + ticket?.mEventId
}
