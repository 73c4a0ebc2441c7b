/*
 * Loads the details of a pending assignment from the network source and turns them into the domain
 * model. It also passes acceptance of an assignment straight to the same source, without catching
 * any error.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.model.toDomain
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.sources.AssignDetailsNetwork
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.AssignDetailsRepository
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.model.AssignDetails

class AssignDetailsRepositoryImpl(private val network: AssignDetailsNetwork) : AssignDetailsRepository {

    override suspend fun getAssignDetails(isArchtics: Boolean, eventId: String, assignId: String): AssignDetails {
        return network.getAssignDetails(isArchtics, eventId, assignId).toDomain(assignId)
    }

    override suspend fun acceptAssign(isArchtics: Boolean, eventId: String, assignId: String) =
        network.acceptAssign(isArchtics, eventId, assignId)
}
