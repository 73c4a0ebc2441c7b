/*
 * Holds the state of a ticket assignment flow in memory, converting between data-layer entities
 * and cache models and reading and writing three sources. The owner's ticket, operation and
 * dependant tickets sit in one AssignData value together with the finished assignees, and every
 * write in this class replaces that value as a whole. One assignee being built lives apart in
 * assigneeInProgress until saveAssignee appends it to the list and clears it. saveAssigneeTicket
 * must run first, because the contact and operation writes copy onto that in-progress value and
 * leave it null when none exists. abort clears the assign source and reloads the tickets.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.TicketCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.toCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.toData
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.AssigneeCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.AssignData
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.AssignSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.TicketsSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.toCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.contact.ContactsSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignInProgressEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignOperationEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssigneeEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.ContactEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.EventEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.TicketEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.sources.AssignSenderCache

@StabilityInferred(parameters = 0)
internal class AssignSenderCacheImpl(
    private val ticketsSource: TicketsSource,
    private val assignSource: AssignSource,
    private val contactsSource: ContactsSource
) : AssignSenderCache {


    override suspend fun getContacts(): List<ContactEntity> = contactsSource.get().map { it.toData() }

    override suspend fun saveContact(contact: ContactEntity) {
        // Relies on equality of the cache model, so a contact whose converted form is already
        // stored is not added again.
        if (!contactsSource.get().contains(contact.toCache())) {
            contactsSource.add(contact.toCache())
        }
    }

    override suspend fun getAllTickets(): List<TicketEntity> {
        return ticketsSource.getTickets().map { it.toData() }
    }

    override suspend fun saveOwnerTicket(ticket: TicketEntity) {
        // copy keeps the stored operation, dependant tickets and assignees and replaces only the
        // owner ticket.
        assignSource.assignData = assignSource.assignData.copy(
            ownerTicket = ticket.toCache()
        )
    }

    override suspend fun resetAssign() {
        // Drops the owner data and all saved assignees, but leaves assigneeInProgress as it is.
        assignSource.assignData = AssignData()
    }

    override suspend fun saveOwnerDependantTickets(assignOperation: AssignOperationEntity, dependantTickets: List<TicketEntity>?) {
        // A null list is stored as null, not as an empty list, so getOwnerDependantTickets then
        // returns null.
        assignSource.assignData = assignSource.assignData.copy(
            assignOperationCache = assignOperation.toCache(),
            ownerDependantTickets = dependantTickets?.map { it.toCache() }
        )
    }

    override suspend fun saveAssigneeTicket(ticket: TicketEntity) {
        // Starts a fresh assignee, so any contact, operation or dependant tickets from an earlier
        // one are discarded.
        assignSource.assigneeInProgress = AssigneeCache(
            selectedTicket = ticket.toCache()
        )
    }

    override suspend fun deleteAssigneeTicket() {
        assignSource.assigneeInProgress = null
    }

    override suspend fun saveAssigneeContact(contact: ContactEntity) {
        // When no assignee is in progress, the result stays null and the contact is not stored.
        assignSource.assigneeInProgress = assignSource.assigneeInProgress?.copy(
            contact = contact.toCache()
        )
    }

    override suspend fun getOwnerTicket(): TicketEntity? =
        assignSource.assignData.ownerTicket?.toData()

    /**
     * Throws a NullPointerException unless saveOwnerDependantTickets has run since the last reset
     * or abort.
     */
    override suspend fun getOwnerAssignOperation(): AssignOperationEntity =
        assignSource.assignData.assignOperationCache!!.toData()

    override suspend fun getOwnerDependantTickets(): List<TicketEntity>? =
        assignSource.assignData.ownerDependantTickets?.map { it.toData() }

    override suspend fun getAssigneeSelectedTicket(): TicketEntity? =
        assignSource.assigneeInProgress?.selectedTicket?.toData()

    override suspend fun getAssigneeAssignOperation(ticketId: String): AssignOperationEntity =
        assignSource.assignData.assignees?.firstOrNull { it.selectedTicket.id == ticketId }?.assignOperation?.toData()!!


    override suspend fun getAssigneeDependantTickets(): List<TicketEntity>? =
        assignSource.assigneeInProgress?.dependantTickets?.map { it.toData() }

    override suspend fun getOwnerAssignees(): List<AssigneeEntity>? =
        assignSource.assignData.assignees?.map { it.toData() }

    override suspend fun deleteAssigneeContact() {
        assignSource.assigneeInProgress = assignSource.assigneeInProgress?.copy(
            contact = null
        )
    }

    override suspend fun saveAssignee(
        assignOperation: AssignOperationEntity,
        dependantTickets: List<TicketEntity>?
    ) {
        // The order matters: the operation is copied onto the in-progress assignee, that assignee
        // is appended, and only then is it cleared. Without an in-progress assignee the copy gives
        // null and the append throws.
        assignSource.assigneeInProgress = assignSource.assigneeInProgress?.copy(
            dependantTickets = dependantTickets?.map { it.toCache() },
            assignOperation = assignOperation.toCache()
        )
        assignSource.assignData = assignSource.assignData.copy(
            assignees = assignSource.assignData.assignees.orEmpty().toMutableList().apply {
                add(assignSource.assigneeInProgress!!)
            }
        )
        assignSource.assigneeInProgress = null
    }

    override suspend fun deleteAssignee(ticket: TicketEntity) {
        // Matches by ticket id, so the ticket passed in only has to carry the same id as the
        // stored one; with no match nothing changes.
        assignSource.assignData.assignees?.firstOrNull {
            it.selectedTicket.id == ticket.id
        }?.let {
            // Both statuses of the selected ticket and of each dependant ticket are set back to
            // AVAILABLE before the assignee is removed.
            ticketsSource.update(
                ticket = it.selectedTicket,
                assignStatus = TicketCache.Status.AVAILABLE,
                transferStatus = TicketCache.Status.AVAILABLE
            )
            it.dependantTickets?.forEach { ticket ->
                ticketsSource.update(
                    ticket = ticket,
                    assignStatus = TicketCache.Status.AVAILABLE,
                    transferStatus = TicketCache.Status.AVAILABLE
                )
            }
            assignSource.assignData = assignSource.assignData.copy(
                assignees = assignSource.assignData.assignees?.toMutableList()?.apply {
                    // remove uses equality and drops the first element equal to the matched
                    // assignee.
                    remove(it)
                }
            )
        }
    }

    override suspend fun abort() {
        // Clears the assign source first, then resets the ticket source to its defaults.
        assignSource.clear()
        ticketsSource.clearAndLoadDefault()
    }

    override suspend fun getEvent(): EventEntity = ticketsSource.getEvent().toData()

    /**
     * Loads the whole event only to return its id.
     */
    override suspend fun getEventId(): String = ticketsSource.getEvent().id

    override suspend fun getAssigneeInProgressContact(): ContactEntity? =
        assignSource.assigneeInProgress?.contact?.toData()

    override suspend fun storeEvent(event: EventEntity) {
        ticketsSource.saveEvent(event.toCache())
    }

    override suspend fun setAssignInProgress(assignInProgress: AssignInProgressEntity) {
        // Replaces the owner data and the assignee list in one step; assigneeInProgress is not
        // touched.
        assignSource.assignData = assignInProgress.toCache()
    }
}
