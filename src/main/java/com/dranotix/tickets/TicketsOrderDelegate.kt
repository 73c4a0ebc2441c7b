package com.dranotix.tickets

import com.dranotix.tickets.eventlist.TmxEventListResponseBody

interface TicketsOrderDelegate {

    /**
     * Are used to pass the orders
     */
    fun didUpdateTickets(eventOrders: EventOrders) {}

    /**
     * Both callbacks have empty default bodies, so implementers override only what they need.
     */
    fun didUpdateEvents(eventOrdersArray: List<TmxEventListResponseBody.TmEvent>) {}
}
