/*
 * Implements the sender's network source on top of AssignSenderService. Both assign methods build
 * an ordered ticket list, wrap it in an AssignRequest with a fixed assign type, and turn the reply
 * into an AssignOperationEntity. Both cancel methods send the same DELETE.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.network

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignOperationEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.sources.AssignSenderNetwork
import com.dranotix.tickets.newarchitecture.assign.features.sender.network.model.AssignRequest

class AssignSenderNetworkImpl(
    private val service: AssignSenderService
) : AssignSenderNetwork {

    /**
     * Sends a SELF assignment with no recipient. Example: owner "A" with dependants ["B","C"]
     * gives [A dependent=false, B true, C true]; null or empty dependants give only [A false].
     */
    override suspend fun assignToOwner(
        isArchtics: Boolean,
        eventId: String,
        ownerTicketId: String,
        dependantTicketIds: List<String>?
    ): AssignOperationEntity {

        // The owner ticket comes first, followed by any dependent tickets
        val tickets = listOf(AssignRequest.Ticket(ownerTicketId, dependent = false)) +
                (dependantTicketIds?.map { AssignRequest.Ticket(it, true) } ?: emptyList())

        // The service returns the parsed body, so under Retrofit a non-2xx reply throws here
        // instead of returning.
        val response = service.assignTickets(
            isArchtics = isArchtics,
            AssignRequest(
                eventId = eventId,
                ticketIds = tickets,
                assignType = "SELF"
            ),
        )

        // A missing assign_url becomes an empty string, so the entity's url is never null.
        return AssignOperationEntity(
            id = response.assignId,
            url = response.assignUrl.orEmpty()
        )
    }

    /**
     * Uses the same ticket ordering as assignToOwner, but adds the recipient's name and contact
     * details and the OTHER assign type; email and phone may each be null.
     */
    override suspend fun assignToAssignee(
        isArchtics: Boolean,
        eventId: String,
        email: String?,
        phone: String?,
        firstName: String,
        lastName: String,
        assigneeTicketId: String,
        dependantTicketIds: List<String>?
    ): AssignOperationEntity {

        // The assignee ticket comes first, followed by any dependent tickets
        val tickets = listOf(AssignRequest.Ticket(assigneeTicketId, dependent = false)) +
                (dependantTicketIds?.map { AssignRequest.Ticket(it, true) } ?: emptyList())

        val response = service.assignTickets(
            isArchtics = isArchtics,
            AssignRequest(
                eventId = eventId,
                ticketIds = tickets,
                recipient = AssignRequest.Recipient(
                    email = email,
                    firstName = firstName,
                    lastName = lastName,
                    phone = phone
                ),
                assignType = "OTHER"
            )
        )

        return AssignOperationEntity(
            id = response.assignId,
            url = response.assignUrl.orEmpty()
        )
    }

    /**
     * Owner and assignee cancellation call the same endpoint with the same arguments; assignId is
     * passed before eventId to match the service's parameter order.
     */
    override suspend fun cancelOwnerTickets(isArchtics: Boolean, eventId: String, assignId: String) {
        service.cancelAssign(isArchtics, assignId, eventId)
    }

    override suspend fun cancelAssigneeTickets(
        isArchtics: Boolean,
        eventId: String,
        assignId: String
    ) {
        service.cancelAssign(isArchtics, assignId, eventId)
    }
}
