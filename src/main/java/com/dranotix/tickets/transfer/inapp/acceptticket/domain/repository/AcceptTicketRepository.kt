/*
 * Declares accepting an invite for an event, optional order and source, where the result may be
 * null, and subscribing to a shared flow of per-invite loading states.
 */
package com.dranotix.tickets.transfer.inapp.acceptticket.domain.repository

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelperModel
import com.dranotix.tickets.transfer.inapp.polling.AcceptInviteResponse
import kotlinx.coroutines.flow.SharedFlow

internal interface AcceptTicketRepository {

    suspend fun acceptTicket(
        inviteId: String,
        eventId: String,
        orderId: String?,
        source: EventSource
    ): AcceptInviteResponse?

    suspend fun subscribe(): SharedFlow<AcceptTicketHelperModel>

}
