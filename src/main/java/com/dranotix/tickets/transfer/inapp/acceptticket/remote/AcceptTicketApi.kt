/*
 * Declares the remote accept-invite call, whose suspend result is non-null, unlike the
 * repository's nullable one.
 */
package com.dranotix.tickets.transfer.inapp.acceptticket.remote

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.polling.AcceptInviteResponse

internal interface AcceptTicketApi {

    suspend fun acceptTicket(
        inviteId: String,
        eventId: String,
        orderId: String?,
        source: EventSource
    ): AcceptInviteResponse

}
