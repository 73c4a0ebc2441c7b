/*
 * Connects the seat-selection view to TmxSeatSelectionModel. start shows the title, the seat
 * groups and the initial selection. onSeatGroupSelected passes each click through the model, then
 * either applies the returned selection or asks the view to warn about mixing groups. Each view
 * call is skipped when no view is attached.
 */
package com.dranotix.tickets.common

import com.dranotix.tickets.base.BasePresenter
import com.dranotix.tickets.common.TmxSpecificSeatSelectionView.TicketOperation
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket

class TmxSeatSelectionPresenter(
    private val mModel: TmxSeatSelectionModel,
) : BasePresenter<TmxSeatSelectionContract.View>(), TmxSeatSelectionContract.Presenter {

    override fun start(
        eventTickets: List<EventTicket>?,
        ticketOperation: TicketOperation?,
        savedGroupKey: String?,
        savedSelectedTickets: List<EventTicket>?,
    ) {
        // The saved values are the defaults. The model's auto-selection replaces the key only when
        // it is non-empty, and replaces the tickets only when they are non-null.
        var groupKey = savedGroupKey
        var selectedTickets = savedSelectedTickets
        // Nothing happens when ticketOperation is null. When only eventTickets is null, just the
        // title is shown.
        ticketOperation?.let { ticketOp ->
            view?.showTitle(mModel.getTitle(ticketOp))
            eventTickets?.let { tickets ->
                val seats = mModel.createTicketMap(tickets, ticketOp)
                view?.showSeats(seats.ticketMap, mModel.getSeatingMessage(ticketOp))
                seats.selectedGroupKey?.let { if (it.isNotEmpty()) groupKey = it }
                seats.selectedTickets?.let { selectedTickets = it }
                // This runs even when both values are null, so the view always receives an initial
                // selection call once seats are shown.
                view?.selectSeats(groupKey, selectedTickets)
            }
        }
    }

    override fun onSeatGroupSelected(
        clickedGroupKey: String,
        clickedTicket: EventTicket,
        isCalledByUser: Boolean,
        currentSelectedGroupKey: String?,
        currentSelectedTickets: List<EventTicket>?,
    ) {
        view?.let {
            mModel.selectSeats(
                clickedGroupKey,
                clickedTicket,
                isCalledByUser,
                currentSelectedGroupKey,
                currentSelectedTickets
            ).apply {
                // On the warning path, the model's returned tickets are not used. The view gets
                // the clicked group and ticket plus the unchanged current selection.
                if (shouldShowSelectedSeats) {
                    it.selectSeats(groupKey, selectedTickets)
                } else {
                    it.showDialogDifferentGroupsWarning(
                        clickedGroupKey,
                        clickedTicket,
                        currentSelectedGroupKey,
                        currentSelectedTickets
                    )
                }
            }
        }
    }
}
