/*
 * Holds one process-wide MoreTicketActionsState and replaces it with each event passed to
 * dispatch. Collectors see it through a read-only SharedFlow. Because a StateFlow sits underneath,
 * new collectors get the latest state, and a value equal to the current one is not emitted again.
 * Each branch builds a whole new state instead of copying the old one, so any field not named in
 * the constructor call goes back to its default.
 */
package com.dranotix.tickets.moreticketactions

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow

object MoreTicketActionsFlow {

    /**
     * Starting from MoreTicketActionsState() means collectors get a value before any event is
     * dispatched.
     */
    private val _moreTicketActionsState = MutableStateFlow(MoreTicketActionsState())
    /**
     * asSharedFlow hides the mutable type, so only dispatch can change the state.
     */
    val moreTicketActionsState = _moreTicketActionsState.asSharedFlow()

    /**
     * emit on a MutableStateFlow never suspends, so this returns at once, but callers still need a
     * coroutine.
     */
    suspend fun dispatch(
        event: MoreTicketActionsEvent
    ) {
        when (event) {
            MoreTicketActionsEvent.NoneAction -> {
                _moreTicketActionsState.emit(MoreTicketActionsState(MoreTicketActionsState.WebViewState.Idle))
            }

            MoreTicketActionsEvent.OnCancelTransferSelected -> {
                _moreTicketActionsState.emit(
                    MoreTicketActionsState(MoreTicketActionsState.WebViewState.Close)
                )
            }

            is MoreTicketActionsEvent.OnCloseWithDeeplinkSelected -> {
                _moreTicketActionsState.emit(
                    MoreTicketActionsState(
                        MoreTicketActionsState.WebViewState.CloseWithDeeplink(event.deeplink)
                    )
                )
            }

            MoreTicketActionsEvent.OnDeepLinkShown -> {
                // This branch, OnMoreTicketActionsPageStarted and OnNextClicked reset both parts
                // of the state to their defaults, which clears a CloseWithDeeplink, Start or
                // seat-selection state.
                _moreTicketActionsState.emit(MoreTicketActionsState())
            }

            MoreTicketActionsEvent.OnMoreTicketActionsClicked -> {
                _moreTicketActionsState.emit(MoreTicketActionsState(MoreTicketActionsState.WebViewState.Start))
            }

            MoreTicketActionsEvent.OnMoreTicketActionsPageStarted -> {
                _moreTicketActionsState.emit(MoreTicketActionsState())
            }

            is MoreTicketActionsEvent.OnSMSTransferSelected -> {
                // Closing the web view and setting TransferViaSMS happen in one emission, so
                // collectors see both changes together.
                _moreTicketActionsState.emit(
                    MoreTicketActionsState(
                        MoreTicketActionsState.WebViewState.Close,
                        MoreTicketActionsState.SeatSelectionState.TransferViaSMS(event.eventIds)
                    )
                )
            }
            is MoreTicketActionsEvent.OnSentSMSSelected -> {
                _moreTicketActionsState.emit(
                    MoreTicketActionsState(
                        MoreTicketActionsState.WebViewState.Close,
                        MoreTicketActionsState.SeatSelectionState.SentTextViaSMS(event.smsData)
                    )
                )
            }
            is MoreTicketActionsEvent.OnSeatSelectionViewOpened -> {
                // Only seatSelectionState is named here, so the web view state returns to its
                // default.
                _moreTicketActionsState.emit(
                    MoreTicketActionsState(
                        seatSelectionState = MoreTicketActionsState.SeatSelectionState.SelectSeats(
                            event.eventTickets
                        )
                    )
                )
            }

            MoreTicketActionsEvent.OnSeatsSelected -> {
                _moreTicketActionsState.emit(
                    MoreTicketActionsState(
                        seatSelectionState = MoreTicketActionsState.SeatSelectionState.MoveNext
                    )
                )
            }

            MoreTicketActionsEvent.OnNextClicked -> {
                _moreTicketActionsState.emit(MoreTicketActionsState())
            }

            MoreTicketActionsEvent.OnTransferSellArchticsClicked -> {
                _moreTicketActionsState.emit(MoreTicketActionsState(MoreTicketActionsState.WebViewState.StartTransferSell))
            }
        }
    }

}
