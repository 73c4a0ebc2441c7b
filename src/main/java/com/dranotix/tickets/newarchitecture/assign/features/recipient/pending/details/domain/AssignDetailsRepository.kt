/*
 * Declares the data-access contract the pending-assign details use cases call: a suspend lookup
 * returning AssignDetails and a suspend accept action, both keyed by the same three arguments.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.model.AssignDetails

interface AssignDetailsRepository {

    suspend fun getAssignDetails(isArchtics: Boolean, eventId: String, assignId: String): AssignDetails

    suspend fun acceptAssign(isArchtics: Boolean, eventId: String, assignId: String)
}
