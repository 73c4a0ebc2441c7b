/*
 * Pairs a View and a Presenter for choosing seats from event tickets grouped under string keys.
 * The presenter is started with the tickets, a ticket operation and any saved group key and
 * selection. After that it receives each group click. It answers through the view with the grouped
 * seats and an optional seating message, a title resource, a group warning or a contiguous-seats
 * error, or the selection to apply.
 */
package com.dranotix.tickets.common

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

interface TmxSeatSelectionContract {

    interface View {

        fun showSeats(hashMap: Map<String, List<TmxEventTicketsResponseBody.EventTicket>>, seatingMessage: String?)

        fun showTitle(titleRes: Int)

        fun showDialogDifferentGroupsWarning(
            groupKey: String,
            ticket: TmxEventTicketsResponseBody.EventTicket,
            currentSelectedGroupKey: String?,
            currentSelectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?
        )

        fun showDialogContiguousSeatsError()

        fun selectSeats(selectedGroupKey: String?, selectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?)

    }

    interface Presenter {
        fun start(
            eventTickets: List<TmxEventTicketsResponseBody.EventTicket>?,
            ticketOperation: TmxSpecificSeatSelectionView.TicketOperation?,
            savedGroupKey: String?,
            savedSelectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?
        )

        fun onSeatGroupSelected(
            clickedGroupKey: String,
            clickedTicket: TmxEventTicketsResponseBody.EventTicket,
            isCalledByUser: Boolean,
            currentSelectedGroupKey: String?,
            currentSelectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?
        )
    }
}
