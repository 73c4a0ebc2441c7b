/*
 * Serves pending assigns from the cache, refilling it from the network when forced or when the
 * cache is empty. The result is always read back from the cache and mapped to the domain model.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model.toDomain
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.sources.PendingAssignsCache
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.sources.PendingAssignsNetwork
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.PendingAssignsRepository
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.model.PendingAssign

class PendingAssignsRepositoryImpl(
    private val cache: PendingAssignsCache,
    private val network: PendingAssignsNetwork
) : PendingAssignsRepository {

    override suspend fun getPendingAssigns(forceUpdate: Boolean): List<PendingAssign> {
        // With an empty cache every call fetches again, so having no pending assigns means a
        // network call each time.
        if (forceUpdate || cache.getPendingAssigns().isEmpty()) {
            // If the fetch throws, the save is skipped and the old cache contents stay.
            network.getPendingAssigns().also {
                cache.savePendingAssigns(it)
            }
        }

        return cache.getPendingAssigns().map { it.toDomain() }
    }

}
