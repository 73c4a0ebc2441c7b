/*
 * Order data and its tickets, carried by Create and Cancel replies.
 */
package com.dranotix.tickets.transfer.inapp.polling.response

data class UnprocessedOrder(
    val eventId: String,
    val orderId: String,
    val tickets: List<PollingTicket>
)
