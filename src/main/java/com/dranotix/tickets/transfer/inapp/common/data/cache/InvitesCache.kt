/*
 * Declares the storage contract for invites as InvitesDataModel lists: checking, reading, saving
 * and clearing them, recording a cache time, and updating or removing single invites by inviteId.
 */
package com.dranotix.tickets.transfer.inapp.common.data.cache

import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel

/**
 * Cache for invites.
 */
interface InvitesCache {
    fun areInvitesCached(): Boolean
    fun getInvites(): List<InvitesDataModel>
    fun saveInvites(invites: List<InvitesDataModel>)
    fun clear()
    fun setLastCacheTime(lastCache:Long)
    /**
     * Takes the data-model status enum, not the entity's.
     */
    fun updateAcceptedStatus(inviteId: String, status: InvitesDataModel.AcceptedStatus)
    fun removeInvite(inviteId: String)
    fun isInvitesCacheExpired(): Boolean
    fun areInvitesBeignAccepted(): Boolean
}
