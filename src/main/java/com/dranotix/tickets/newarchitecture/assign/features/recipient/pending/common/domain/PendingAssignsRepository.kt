package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.model.PendingAssign

/**
 * Interface representing a repository providing list of [PendingAssign]
 */
interface PendingAssignsRepository {
    /**
     * Returns domain PendingAssign models, not data-layer entities; implementations define what
     * forceUpdate changes.
     */
    suspend fun getPendingAssigns(forceUpdate: Boolean): List<PendingAssign>
}
