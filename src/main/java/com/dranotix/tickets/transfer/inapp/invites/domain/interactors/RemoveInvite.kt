/*
 * Suspending use case that forwards an invite id to the repository for removal.
 */
package com.dranotix.tickets.transfer.inapp.invites.domain.interactors

import com.dranotix.tickets.transfer.inapp.invites.domain.repository.InvitesRepository

internal class RemoveInvite(private val invitesRepository: InvitesRepository) {
    suspend operator fun invoke(inviteId: String) = invitesRepository.removeInvite(inviteId)
}
