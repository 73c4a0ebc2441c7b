/*
 * Holds an immutable state that pairs a web view phase with a seat selection phase, and both start
 * at Idle. Each sealed hierarchy is a closed set of cases, so a `when` over it can be exhaustive.
 * The cases that carry data hold a deeplink, event ids, chosen tickets or SMS data.
 */
package com.dranotix.tickets.moreticketactions

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

data class MoreTicketActionsState(
    val webViewState: WebViewState = WebViewState.Idle,
    val seatSelectionState: SeatSelectionState = SeatSelectionState.Idle
) {

    sealed class WebViewState {
        object Idle : WebViewState()
        object Start : WebViewState()
        object StartTransferSell : WebViewState()
        object Close : WebViewState()
        data class CloseWithDeeplink(val deeplink: String) : WebViewState()
    }

    sealed class SeatSelectionState {
        object Idle : SeatSelectionState()
        object MoveNext : SeatSelectionState()
        data class TransferViaSMS(val selectedEventIds: List<String>) : SeatSelectionState()
        data class SelectSeats(val selectedEvents: List<TmxEventTicketsResponseBody.EventTicket>) : SeatSelectionState()
        /**
         * The SMS data is nullable, so consumers must handle a missing payload.
         */
        data class SentTextViaSMS(val smsData: MoreTicketActionsJSInterface.SmsData?) : SeatSelectionState()
    }
}
