/*
 * Accepts an invite through the remote API while mirroring progress into the invites cache and the
 * shared AcceptTicketHelper state. The invite is marked as loading before the call. Only ARCHTICS
 * acceptances are marked done here. subscribe hands out the helper's shared flow of the invite
 * being accepted.
 */
package com.dranotix.tickets.transfer.inapp.acceptticket.data

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.tickets.transfer.inapp.acceptticket.remote.AcceptTicketApi
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelper
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelperModel
import com.dranotix.tickets.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel
import com.dranotix.tickets.transfer.inapp.polling.AcceptInviteResponse
import kotlinx.coroutines.flow.SharedFlow

internal class AcceptTicketRepositoryImpl(
    private val remote: AcceptTicketApi,
    private val cache: InvitesCache
) : AcceptTicketRepository {

    override suspend fun acceptTicket(
        inviteId: String,
        eventId: String,
        orderId: String?,
        source: EventSource
    ): AcceptInviteResponse {
        // Both markers are set before the request so observers see the invite as loading while it
        // runs; if the call throws, neither is reset in this class.
        AcceptTicketHelper.setInviteBeingAccepted(inviteId)
        cache.updateAcceptedStatus(inviteId, InvitesDataModel.AcceptedStatus.LOADING)
        return remote.acceptTicket(inviteId, eventId, orderId, source).apply {
            // For HOST and other sources the cache stays at LOADING here, and finishing is left to
            // the caller.
            if (source == EventSource.ARCHTICS) {
                cache.updateAcceptedStatus(inviteId, InvitesDataModel.AcceptedStatus.DONE)
                AcceptTicketHelper.setInviteAcceptingDone(inviteId)
            }
        }
    }

    /**
     * Returns the helper's flow itself, so every subscriber shares one global state.
     */
    override suspend fun subscribe(): SharedFlow<AcceptTicketHelperModel> {
        return AcceptTicketHelper.inviteBeingAccepted
    }
}
