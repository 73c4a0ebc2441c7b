/*
 * Declares the suspending remote calls of ticket assignment. Two calls assign tickets either to
 * the owner or to an assignee and return the resulting AssignOperationEntity, and two cancel an
 * assignment by its assign id. Every call takes isArchtics and the event id.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.data.sources

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignOperationEntity

interface AssignSenderNetwork {
    suspend fun assignToOwner(
        isArchtics: Boolean,
        eventId: String,
        ownerTicketId: String,
        dependantTicketIds: List<String>?
    ): AssignOperationEntity

    suspend fun cancelOwnerTickets(
        isArchtics: Boolean,
        eventId: String,
        assignId: String
    )

    /**
     * Email and phone are both nullable, while first and last name are required.
     */
    suspend fun assignToAssignee(
        isArchtics: Boolean,
        eventId: String,
        email: String?,
        phone: String?,
        firstName: String,
        lastName: String,
        assigneeTicketId: String,
        dependantTicketIds: List<String>?
    ): AssignOperationEntity

    suspend fun cancelAssigneeTickets(
        isArchtics: Boolean,
        eventId: String,
        assignId: String
    )
}
