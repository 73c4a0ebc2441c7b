/*
 * Declares suspending operations for a local store of pending assign entities: reading the stored
 * list, saving a list and confirming one entity.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.sources

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model.PendingAssignEntity

/**
 * Class used as inteface for pending assigns cache
 */
interface PendingAssignsCache {
    suspend fun getPendingAssigns(): List<PendingAssignEntity>
    suspend fun savePendingAssigns(assigns: List<PendingAssignEntity>)
    suspend fun confirmAssign(assign: PendingAssignEntity)
}
