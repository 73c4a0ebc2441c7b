/*
 * Pairs a ticket with a column count and picks its event id: getDiscoEventId for HOST tickets and
 * getEventId for all others.
 */
package com.dranotix.tickets.event_tickets.details

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.EventSource

class TmxTicketDetailsModel(
    val ticketData: EventTicket,
    val columnCount: Int
) {
    val ticketEventID: String?
        get() {
             return if (ticketData.source == EventSource.HOST) {
                 ticketData.getDiscoEventId()
             } else {
                 ticketData.getEventId()
             }
        }
}
