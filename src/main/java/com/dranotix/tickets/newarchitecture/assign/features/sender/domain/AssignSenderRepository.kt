/*
 * Defines a suspend contract for a sender assigning tickets, covering an event, an owner ticket
 * with its dependants, assignee selections, contacts and an in-progress record. Every get method
 * takes no arguments. Their results must therefore come from what an implementation holds or
 * fetches, including state set earlier by calls such as storeEvent, selectOwnerTicket,
 * selectAssigneeTicket and selectContact. The select calls are paired with unselect or reset calls
 * that clear that state.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.AssignInProgress
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Assignee
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Event
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

interface AssignSenderRepository {
    //region Assign In Progress
    suspend fun setAssignInProgress(assignInProgress: AssignInProgress)
    //endregion

    //region Event
    suspend fun storeEvent(event: Event)

    suspend fun getEvent() : Event
    //endregion

    //region Tickets
    suspend fun getAvailableTickets(): List<Ticket>

    suspend fun getUntakenTickets(): List<Ticket>

    suspend fun getAvailableAndConfirmedTicketsForAssignee(): List<Ticket>

    suspend fun getTicketsForAssignee(): List<Ticket>

    suspend fun getTicketsForAssigneeDependants(): List<Ticket>

    /**
     * Nullable, so callers must handle the case where no owner ticket is present.
     */
    suspend fun getOwnerTicket(): Ticket?

    suspend fun selectOwnerTicket(ticket: Ticket)

    /**
     * Unlike getTicketsForOwnerDependants, this may return null rather than a list.
     */
    suspend fun getOwnerDependants(): List<Ticket>?

    suspend fun getTicketsForOwnerDependants(): List<Ticket>

    suspend fun selectAssigneeTicket(ticket: Ticket)

    suspend fun unselectAssigneeTicket()

    suspend fun isAssigneeTicketAccepted(ticket: Ticket): Boolean

    suspend fun hasAssigneeNeverBeenSelected(): Boolean

    suspend fun confirmOwnerTickets(dependantTickets: List<Ticket>?)

    suspend fun confirmAssignee(dependantTickets: List<Ticket>?)

    suspend fun unselectOwner()

    suspend fun resetOwner()
    //endregion

    //region Contacts
    suspend fun saveContact(contact: Contact)

    suspend fun deleteAssignee(ticket: Ticket)

    /**
     * Null while no assignee has been confirmed.
     */
    suspend fun getAssignees(): List<Assignee>?

    suspend fun selectContact(contact: Contact)

    suspend fun unselectContact()

    suspend fun getRecentContacts(): List<Contact>
    //endregion

    //region Abort
    suspend fun abortAssign()
    //endregion
}
