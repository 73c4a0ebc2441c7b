package com.dranotix.tickets.event_tickets

/**
 * Sets up a voided order in the given TmxEventTicketsResponseBody when needed.
 */
interface VoidedOrderAdder {
    /**
     * Returns nothing, so any change is made on eventTickets itself.
     */
    fun setupTicketAsVoidedOrderIfNeeded(eventTickets: TmxEventTicketsResponseBody)
}
