/*
 * Implements InvitesCache on the shared InvitesLocalStorage object, converting entities to data
 * models on every read and back on every write. Every instance therefore works on one list and one
 * timestamp. The cache counts as expired 30 seconds after the last setLastCacheTime call.
 */
package com.dranotix.tickets.transfer.inapp.common.cache

import com.dranotix.tickets.transfer.inapp.common.cache.mapper.mapAcceptedStatusFromDataToCache
import com.dranotix.tickets.transfer.inapp.common.cache.mapper.mapToCache
import com.dranotix.tickets.transfer.inapp.common.cache.mapper.mapToData
import com.dranotix.tickets.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel
import java.util.concurrent.TimeUnit

/**
 * Source for Invites data. This uses a in memory cache.
 * @see InvitesCache
 */
internal class InvitesCacheImpl : InvitesCache {

    override fun clear() {
        InvitesLocalStorage.invitesList.clear()
    }

    override fun getInvites(): List<InvitesDataModel> {
        return InvitesLocalStorage.invitesList.mapToData()
    }

    override fun saveInvites(invites: List<InvitesDataModel>) {
        // Appends without removing duplicates, so saving the same invites twice stores them twice
        // unless clear runs first.
        InvitesLocalStorage.invitesList.addAll(invites.mapToCache())
    }

    override fun updateAcceptedStatus(inviteId: String, status: InvitesDataModel.AcceptedStatus) {
        // Only the first invite with a matching id is changed. An unknown id does nothing.
        InvitesLocalStorage.invitesList.find { it.inviteId == inviteId }?.apply {
            acceptedStatus = status.mapAcceptedStatusFromDataToCache()
        }
    }

    override fun removeInvite(inviteId: String) {
        InvitesLocalStorage.invitesList.find { it.inviteId == inviteId }?.let {
            InvitesLocalStorage.invitesList.remove(it)
        }
    }

    override fun areInvitesBeignAccepted(): Boolean {
        return InvitesLocalStorage.invitesList.mapToData().any { it.acceptedStatus == InvitesDataModel.AcceptedStatus.LOADING }
    }

    override fun setLastCacheTime(lastCache: Long) {
        InvitesLocalStorage.lastCacheTime = lastCache
    }

    /**
     * Looks only at whether the list has entries, not at the timestamp, so callers check
     * isInvitesCacheExpired separately.
     */
    override fun areInvitesCached(): Boolean {
        return InvitesLocalStorage.invitesList.isNotEmpty()
    }

    override fun isInvitesCacheExpired(): Boolean {
        // For example, with lastCacheTime set to 10_000, the cache is expired at 40_001 (a gap of
        // 30_001 ms, over 30_000) but not at 40_000. Before any time is set, the timestamp is 0,
        // so the cache reads as expired.
        return System.currentTimeMillis() - InvitesLocalStorage.lastCacheTime > TimeUnit.SECONDS.toMillis(30)
    }
}
