/*
 * Network-side data source that calls the Retrofit service and converts each response item to a
 * data-layer entity through toData.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model.PendingAssignEntity
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.sources.PendingAssignsNetwork
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model.toData

class PendingAssignsNetworkImpl(private val service: PendingAssignsService) :
    PendingAssignsNetwork {

    /**
     * Mapping keeps the server's order and count, so an empty response gives an empty list; errors
     * from the service propagate unchanged.
     */
    override suspend fun getPendingAssigns(): List<PendingAssignEntity> =
        service.getPendingAssigns().map { it.toData() }

}
