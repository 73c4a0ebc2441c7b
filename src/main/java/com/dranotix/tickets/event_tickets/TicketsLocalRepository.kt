package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.eventlist.TmxEventListModel

interface TicketsLocalRepository {

    /**
     * Takes the same key parts as persistTickets; the result is nullable, so callers handle null
     * apart from an empty list.
     */
    suspend fun loadTickets(
        eventInfo: TmxEventListModel.EventInfo,
        orderId: String,
        memberId: String,
        ticketType: String,
    ): List<TmxEventTicketsResponseBody.EventTicket>?

    /**
     * Saves passed list of event tickets to local storage
     * and returns whether the save process was successful.
     */
    suspend fun persistTickets(
        eventInfo: TmxEventListModel.EventInfo,
        tickets: List<TmxEventTicketsResponseBody.EventTicket>,
        orderId: String,
        memberId: String,
        ticketType: String,
    ): Boolean
}
