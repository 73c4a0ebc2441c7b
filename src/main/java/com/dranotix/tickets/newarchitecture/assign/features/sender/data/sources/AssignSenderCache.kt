/*
 * Declares the suspending storage contract for the sender side of ticket assignment. It covers
 * saved contacts, the event and its id, the owner's ticket with its dependant tickets and assign
 * operation, the owner's assignees, and the ticket and contact chosen for an assignee. Getters
 * with nullable return types may yield nothing, so callers must handle null. getContacts,
 * getAllTickets, getEventId, getEvent and both assign-operation getters declare non-null results.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.data.sources

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignInProgressEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignOperationEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssigneeEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.ContactEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.EventEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.TicketEntity

interface AssignSenderCache {

    suspend fun saveContact(contact: ContactEntity)

    suspend fun getContacts(): List<ContactEntity>

    suspend fun setAssignInProgress(assignInProgress: AssignInProgressEntity)

    suspend fun abort()

    suspend fun storeEvent(event: EventEntity)

    suspend fun saveOwnerTicket(ticket: TicketEntity)

    /**
     * Like saveAssignee, this pairs an assign operation with a dependant-ticket list that may be
     * null as well as empty.
     */
    suspend fun saveOwnerDependantTickets(assignOperation: AssignOperationEntity, dependantTickets: List<TicketEntity>?)

    suspend fun saveAssignee(assignOperation: AssignOperationEntity, dependantTickets: List<TicketEntity>?)

    suspend fun getOwnerAssignOperation(): AssignOperationEntity

    /**
     * Unlike the owner lookup, which takes no argument, assignee operations are looked up by
     * ticket id.
     */
    suspend fun getAssigneeAssignOperation(ticketId: String): AssignOperationEntity

    suspend fun getOwnerTicket(): TicketEntity?

    suspend fun getOwnerDependantTickets(): List<TicketEntity>?

    suspend fun getOwnerAssignees(): List<AssigneeEntity>?

    suspend fun deleteAssignee(ticket: TicketEntity)

    suspend fun getAssigneeInProgressContact(): ContactEntity?

    suspend fun saveAssigneeContact(contact: ContactEntity)

    suspend fun deleteAssigneeContact()

    suspend fun saveAssigneeTicket(ticket: TicketEntity)

    suspend fun deleteAssigneeTicket()

    suspend fun getAssigneeSelectedTicket(): TicketEntity?

    suspend fun getAssigneeDependantTickets(): List<TicketEntity>?

    suspend fun resetAssign()

    suspend fun getAllTickets(): List<TicketEntity>

    suspend fun getEventId(): String

    suspend fun getEvent(): EventEntity
}
