/*
 * States emitted by AcceptTicket: Loading first, then Success or an Error carrying the invite id.
 */
package com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors

sealed class AcceptTicketResult {
    data class Error(
        val errorMsg: String,
        val inviteId: String
    ) : AcceptTicketResult()

    object Loading : AcceptTicketResult()
    object Success : AcceptTicketResult()
}
