/*
 * Lists the user actions and web-page callbacks that MoreTicketActionsFlow.dispatch turns into new
 * MoreTicketActionsState values. Object cases carry no data, while the data classes carry a
 * deeplink, event ids, SMS data or event tickets, which are placed into the emitted state.
 */
package com.dranotix.tickets.moreticketactions

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

sealed class MoreTicketActionsEvent {
    object OnMoreTicketActionsClicked : MoreTicketActionsEvent()
    object OnTransferSellArchticsClicked : MoreTicketActionsEvent()
    object OnMoreTicketActionsPageStarted : MoreTicketActionsEvent()
    object OnCancelTransferSelected : MoreTicketActionsEvent()
    object NoneAction : MoreTicketActionsEvent()
    data class OnCloseWithDeeplinkSelected(val deeplink: String) : MoreTicketActionsEvent()
    object OnDeepLinkShown : MoreTicketActionsEvent()
    data class OnSMSTransferSelected(val eventIds: List<String>) : MoreTicketActionsEvent()
    /**
     * smsData may be null and is passed unchanged into SentTextViaSMS.
     */
    data class OnSentSMSSelected(val smsData: MoreTicketActionsJSInterface.SmsData?) : MoreTicketActionsEvent()
    data class OnSeatSelectionViewOpened(val eventTickets: List<TmxEventTicketsResponseBody.EventTicket>) : MoreTicketActionsEvent()
    object OnSeatsSelected : MoreTicketActionsEvent()
    object OnNextClicked : MoreTicketActionsEvent()

}
