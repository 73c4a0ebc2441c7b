package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.sources

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model.PendingAssignEntity

/**
 * Class used as interface for the network pending assigns
 */
interface PendingAssignsNetwork {
    suspend fun getPendingAssigns():List<PendingAssignEntity>
}
