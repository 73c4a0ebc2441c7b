/*
 * Suspending use case that only asks the repository whether invites are being accepted.
 */
package com.dranotix.tickets.transfer.inapp.invites.domain.interactors

import com.dranotix.tickets.transfer.inapp.invites.domain.repository.InvitesRepository

internal class AreInvitesBeingAccepted(private val invitesRepository: InvitesRepository) {
    suspend operator fun invoke(): Boolean = invitesRepository.areInvitesBeingAccepted()
}
