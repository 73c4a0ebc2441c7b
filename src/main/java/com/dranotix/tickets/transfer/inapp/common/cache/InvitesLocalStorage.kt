package com.dranotix.tickets.transfer.inapp.common.cache

import com.dranotix.tickets.transfer.inapp.common.cache.model.InviteEntity

/**
 *  We keep an in memory storage of invites
 */
internal object InvitesLocalStorage {
    /**
     * A single process-wide store, shared by every InvitesCacheImpl instance.
     */
    var lastCacheTime: Long = 0
    val invitesList = mutableListOf<InviteEntity>()
}
