/*
 * Models the states an accept-ticket subscription emits: Failed carries an error message, and each
 * other state carries the invite id.
 */
package com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors

sealed class SubscribeAcceptTicketResult {
    data class Loading(val inviteId: String) : SubscribeAcceptTicketResult()
    data class LoadingComplete(val inviteId: String) : SubscribeAcceptTicketResult()
    data class Success(val inviteId: String) : SubscribeAcceptTicketResult()
    data class Failed(val errorMsg: String) : SubscribeAcceptTicketResult()
}
