package com.dranotix.tickets.transfer;

import com.dranotix.tickets.eventlist.EventSource;

/**
 * Callbacks of the cancel-transfer dialog to the fragment that opened it (the ticket pager).
 */
public interface TmxCancelTransferListener {
    /**
     * The cancel request failed with this status code and message.
     */
    void onTransferCancelError(int statusCode, String error);

    /**
     * The cancel request was answered for tickets of this source.
     */
    void onTransferCancelResponse(TmxCancelTransferResponseBody tmxCancelTransferResponseBody, EventSource eventSource);

    /**
     * Transfers of this source are cancelled on the web page instead of through the API.
     */
    void showCancelWebPage(String eventId, EventSource eventSource, boolean forcedHostEvent);
}
