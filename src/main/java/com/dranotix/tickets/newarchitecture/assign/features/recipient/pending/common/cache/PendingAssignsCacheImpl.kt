/*
 * Holds pending assigns in memory as cache records. Saving replaces the whole list, reading maps
 * each record back to an entity, and confirming drops the matching record. All state is one list
 * owned by this instance.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.cache

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.cache.model.PendingAssignCache
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.cache.model.toCache
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.cache.model.toData
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model.PendingAssignEntity
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.sources.PendingAssignsCache

class PendingAssignsCacheImpl : PendingAssignsCache {

    private val _assigns = mutableListOf<PendingAssignCache>()

    override suspend fun savePendingAssigns(assigns: List<PendingAssignEntity>) {
        // Clearing first makes a save replace the list rather than merge into it, so saving an
        // empty list empties the cache.
        _assigns.clear()
        _assigns.addAll(assigns.map { it.toCache() })
    }

    override suspend fun getPendingAssigns() = _assigns.map { it.toData() }

    override suspend fun confirmAssign(assign: PendingAssignEntity) {
        // Matching uses data class equality on all fields, so only a record identical in every
        // field is removed. Only the first match goes, and no match leaves the list unchanged.
        _assigns.remove(assign.toCache())
    }
}
