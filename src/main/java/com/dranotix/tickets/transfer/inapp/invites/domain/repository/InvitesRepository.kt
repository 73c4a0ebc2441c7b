/*
 * Declares suspending invite operations: loading with an optional forced refresh, checking whether
 * acceptance is in progress, and removing one by inviteId.
 */
package com.dranotix.tickets.transfer.inapp.invites.domain.repository

import com.dranotix.tickets.transfer.inapp.invites.domain.model.Invite

internal interface InvitesRepository {
    suspend fun getInvites(forceRefresh: Boolean): List<Invite>
    suspend fun areInvitesBeingAccepted(): Boolean
    suspend fun removeInvite(inviteId: String)
}
