/*
 * Declares the two suspending calls the repository relies on: one loads an assignment's details as
 * an entity, the other accepts it.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.sources

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.model.AssignDetailsEntity

interface AssignDetailsNetwork {
    suspend fun getAssignDetails(isArchtics: Boolean, eventId: String, assignId: String): AssignDetailsEntity
    suspend fun acceptAssign(isArchtics: Boolean, eventId: String, assignId: String)
}
