/*
 * Connects three views to the shared MoreTicketActionsFlow state. Each extension collects
 * moreTicketActionsState with collectLatest, checks for particular webViewState or
 * seatSelectionState variants, runs one UI step for each match, then dispatches a matching event
 * back to the flow. The pager view opens the web view, shows a deeplink toast, starts an SMS
 * transfer or sends a text; the seat selection view applies preselected seats; the transfer dialog
 * moves to its next screen. Two list helpers convert between tickets and ticket ids.
 */
package com.dranotix.tickets.moreticketactions

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dranotix.tickets.common.TmxSpecificSeatSelectionView
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.TmxTicketsPagerView
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent.OnCancelTransferSelected
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent.OnMoreTicketActionsPageStarted
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent.OnNextClicked
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent.OnSeatSelectionViewOpened
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent.OnSeatsSelected
import com.dranotix.tickets.moreticketactions.MoreTicketActionsState.SeatSelectionState
import com.dranotix.tickets.moreticketactions.MoreTicketActionsState.WebViewState
import com.dranotix.tickets.transfer.TmxTransferDialogView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun TmxTicketsPagerView.subscribeMoreTicketActions() {
    // The collector runs in viewLifecycleOwner's scope, so it stops when the view is destroyed;
    // the nested lifecycleScope launches are separate jobs, so a newer emission cancelling this
    // collect block does not cancel a dispatch already started.
    viewLifecycleOwner.lifecycleScope.launch {
        MoreTicketActionsFlow.moreTicketActionsState.collectLatest {
            if (it.webViewState is WebViewState.Start) {
                moreTicketActionsModule?.openWebView()
                lifecycleScope.launch { MoreTicketActionsFlow.dispatch(OnMoreTicketActionsPageStarted) }
            } else if (it.webViewState is WebViewState.CloseWithDeeplink) {
                Toast.makeText(
                    context,
                    "Jump to event with id ${(it.webViewState as WebViewState.CloseWithDeeplink).deeplink}",
                    Toast.LENGTH_LONG
                ).show()

                lifecycleScope.launch {
                    MoreTicketActionsFlow.dispatch(
                        MoreTicketActionsEvent.OnDeepLinkShown
                    )
                }
            }

            // This check is independent of the webViewState branch above, so one state value can
            // trigger both.
            if (it.seatSelectionState is SeatSelectionState.TransferViaSMS) {
                presenter.disableRefreshTicketsView()

                // A null transferable list becomes empty, so no tickets are selected and the event
                // carries an empty list.
                val transferableEvents = presenter.getTransferableTickets().orEmpty()
                val selectedEventIds =
                    (it.seatSelectionState as SeatSelectionState.TransferViaSMS).selectedEventIds
                val selectedEvents =
                    transferableEvents.getEventTicketsFromTicketIds(selectedEventIds)

                // Waits until the view is resumed before starting the transfer; refreshing stays
                // disabled until after the dispatch.
                lifecycleScope.launchWhenResumed {
                    presenter.startTransfer()
                    MoreTicketActionsFlow.dispatch(
                        OnSeatSelectionViewOpened(
                            selectedEvents
                        )
                    )
                    presenter.enableRefreshTicketsView()
                }
            }

            if (it.seatSelectionState is SeatSelectionState.SentTextViaSMS) {
                // When smsData is null, no text is sent, but the cancel event is still dispatched.
                lifecycleScope.launchWhenResumed {
                    (it.seatSelectionState as SeatSelectionState.SentTextViaSMS).smsData?.let(presenter::startSendTextSMS)
                    MoreTicketActionsFlow.dispatch(OnCancelTransferSelected)
                }
            }

        }
    }
}

fun TmxSpecificSeatSelectionView.subscribeMoreTicketActions() {
    // Unlike the other collectors, collection here is suspended whenever the view is not resumed.
    lifecycleScope.launchWhenResumed {
        MoreTicketActionsFlow.moreTicketActionsState.collectLatest {
            if (it.seatSelectionState is SeatSelectionState.SelectSeats) {
                val selectedEvents =
                    (it.seatSelectionState as SeatSelectionState.SelectSeats).selectedEvents

                // Each event is paired with its seats, and each pair is selected in turn before
                // OnSeatsSelected is sent.
                getTransferableSelectedSeatsForMoreTicketActionsFlow(
                    selectedEvents
                ).forEach { (event, selectedSeats) ->
                    selectSeatsFromMoreTicketActionsFlow(
                        event,
                        selectedSeats
                    )
                }

                MoreTicketActionsFlow.dispatch(OnSeatsSelected)
            }
        }
    }
}

fun TmxTransferDialogView.subscribeMoreTicketActions() {
    viewLifecycleOwner.lifecycleScope.launch {
        MoreTicketActionsFlow.moreTicketActionsState.collectLatest {
            if (it.seatSelectionState is SeatSelectionState.MoveNext) {
                nextScreen()

                MoreTicketActionsFlow.dispatch(OnNextClicked)
            }
        }
    }
}

/**
 * Keeps the receiver's order; repeated ids do not duplicate tickets.
 */
fun List<EventTicket>.getEventTicketsFromTicketIds(eventIds: List<String>) =
    filter { eventIds.contains(it.mTicketId) }

/**
 * Null or blank ids become empty strings, so the result has one entry per ticket, e.g. ids "a" and
 * null give ["a", ""].
 */
fun List<EventTicket>.getTicketIdsFromEventTickets() = arrayListOf<String>().apply {
    addAll(this@getTicketIdsFromEventTickets.map { it.mTicketId.takeIf { tid -> !tid.isNullOrBlank() }.orEmpty() })
}
