/*
 * Defines the view and presenter roles for the ticket details screen: the view shows a ticket and
 * reports analytics.
 */
package com.dranotix.tickets.event_tickets.details

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

interface TmxTicketDetailsContract {
    interface View {
        fun sendTicketDetailsScreenShownAnalytics(eventID: String)
        fun displayTicketDetails(ticketData: TmxEventTicketsResponseBody.EventTicket )
    }

    interface Presenter {
        fun start()
        val columnCount: Int
    }
}
