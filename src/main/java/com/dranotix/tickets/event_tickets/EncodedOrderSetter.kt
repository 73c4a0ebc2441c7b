package com.dranotix.tickets.event_tickets

/**
 * Allows setting encodedOrderId to hosted order.
 */
interface EncodedOrderSetter {
    /**
     * Sets encodedOrderId to the hosted order if needed.
     */
    fun setEncodedOrderIdToHostOrderIfNeeded(eventTickets: TmxEventTicketsResponseBody)
}
