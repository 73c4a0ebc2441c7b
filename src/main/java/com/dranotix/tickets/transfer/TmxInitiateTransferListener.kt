package com.dranotix.tickets.transfer

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket

/**
 * Callbacks of the transfer dialog flow to the fragment that opened it (the ticket pager).
 */
interface TmxInitiateTransferListener {
    /**
     * The transfer request was queued with this body.
     */
    fun onTransferInitiateStarted(postBody: InitiateTransferPostBody?)

    /**
     * The transfer was answered; [transferTickets] are the tickets that were sent.
     */
    fun onTransferInitiateResponse(
        transferTickets: List<EventTicket>?,
        tmxInitiateTransferResponseBody: TmxInitiateTransferResponseBody?
    )

    /**
     * The transfer request failed with this error.
     */
    fun onTransferInitiateError(tmxTransferError: TmxTransferError)

    /**
     * The transfer dialog was closed.
     */
    fun onTransferDismissed()
}
