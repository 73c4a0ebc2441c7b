/*
 * Suspending use case that passes forceRefresh straight to the repository and returns its invites;
 * with false, the repository may answer from its cache.
 */
package com.dranotix.tickets.transfer.inapp.invites.domain.interactors

import com.dranotix.tickets.transfer.inapp.invites.domain.model.Invite
import com.dranotix.tickets.transfer.inapp.invites.domain.repository.InvitesRepository

internal class GetInvites(private val invitesRepository: InvitesRepository) {
    /**
     * forceRefresh skips the cached invites and asks the server again.
     */
    suspend operator fun invoke(forceRefresh: Boolean): List<Invite> =
        invitesRepository.getInvites(forceRefresh)
}
