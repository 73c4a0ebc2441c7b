/*
 * Refreshes the cache when asked, when the cache is empty or when it has expired, then reads the
 * invites from the cache. On a refresh, the server's list replaces the whole cache and stamps the
 * cache time. The accept state and removals go only to the cache, and each cached model is mapped
 * to a domain Invite.
 */
package com.dranotix.tickets.transfer.inapp.invites.data

import com.dranotix.tickets.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel
import com.dranotix.tickets.transfer.inapp.invites.data.remote.InvitesRemote
import com.dranotix.tickets.transfer.inapp.invites.domain.model.Invite
import com.dranotix.tickets.transfer.inapp.invites.domain.repository.InvitesRepository

/**
 * Serves invites from the in-memory cache while it holds unexpired invites, otherwise from the
 * server, whose answer replaces the cache.
 */
internal class InvitesRepositoryImpl(
    private val api: InvitesRemote,
    private val cache: InvitesCache
) : InvitesRepository {

    override suspend fun getInvites(forceRefresh: Boolean): List<Invite> {
        // For example, forceRefresh false with a cached, unexpired list makes no server call. If
        // fetchInvites throws, the cache is left untouched, because clearing comes after the
        // fetch.
        if (forceRefresh || !cache.areInvitesCached() || cache.isInvitesCacheExpired()) {
            val invites = api.fetchInvites()
            cache.clear()
            cache.saveInvites(invites)
            cache.setLastCacheTime(System.currentTimeMillis())
        }
        // Even after a fetch the result is read back from the cache, so both paths return the same
        // shape.
        return cache.getInvites().map { it.mapToDomain() }
    }

    override suspend fun areInvitesBeingAccepted(): Boolean = cache.areInvitesBeignAccepted()

    override suspend fun removeInvite(inviteId: String) = cache.removeInvite(inviteId)

    private fun InvitesDataModel.mapToDomain() = Invite(
        senderName = senderName,
        senderLastName = senderLastName,
        senderEmail = senderEmail,
        note = note,
        inviteId = inviteId,
        eventId = eventId,
        orderId = orderId,
        source = source,
        acceptedStatus = when (acceptedStatus) {
            InvitesDataModel.AcceptedStatus.IDLE -> Invite.AcceptedStatus.IDLE
            InvitesDataModel.AcceptedStatus.LOADING -> Invite.AcceptedStatus.LOADING
            InvitesDataModel.AcceptedStatus.DONE -> Invite.AcceptedStatus.DONE
        }
    )
}
