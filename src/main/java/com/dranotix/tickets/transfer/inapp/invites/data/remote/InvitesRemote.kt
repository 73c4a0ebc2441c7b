/*
 * Single suspending fetch of the member's invites as data models, not domain ones.
 */
package com.dranotix.tickets.transfer.inapp.invites.data.remote

import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel

/**
 * The member's pending invites as the server has them.
 */
interface InvitesRemote {
    suspend fun fetchInvites(): List<InvitesDataModel>
}
