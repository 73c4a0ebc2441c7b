/*
 * Sorts tickets into those posted as available and those available to send, keeping input order.
 * Each status is checked separately, so one ticket can land in both lists or neither. A null list
 * gives an empty default result.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket

class AvailablePostingTransferMapper {
    fun getAvailablePostingTransferTickets(tickets: List<EventTicket>?): TicketsFetcher.PostingTransferTickets {
        if (tickets == null) {
            return TicketsFetcher.PostingTransferTickets()
        }

        val availablePostedTickets = ArrayList<EventTicket>()
        val availableToSendTickets = ArrayList<EventTicket>()
        for (ticket in tickets) {
            if ("AVAILABLE" == ticket.mTransferStatus) {
                availableToSendTickets.add(ticket)
            }
            if ("AVAILABLE" == ticket.mPostingStatus) {
                availablePostedTickets.add(ticket)
            }
        }

        // The posted list comes first and the send list second in the constructor.
        return TicketsFetcher.PostingTransferTickets(availablePostedTickets, availableToSendTickets)
    }
}
