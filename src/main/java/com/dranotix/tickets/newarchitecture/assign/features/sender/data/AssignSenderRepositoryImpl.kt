/*
 * Implements the ticket-assignment repository on top of a local cache and a network source.
 * Selection steps only write to the cache. Confirm and cancel steps read those cached selections,
 * call the network, and write the response back. Ticket queries collect the tickets already in use
 * from the cached owner, dependants and assignees, then return the cached tickets whose ids are
 * not in that collection, mapped to domain models. Confirming needs earlier selections: an owner
 * ticket for the owner flow, and both a ticket and a contact for the assignee flow.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.data

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssigneeEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.ContactEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.TicketEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.toData
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.toDomain
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.sources.AssignSenderCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.sources.AssignSenderNetwork
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.AssignInProgress
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Assignee
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Event
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

class AssignSenderRepositoryImpl(
    private val cache: AssignSenderCache,
    private val remote: AssignSenderNetwork
) : AssignSenderRepository {

    // --- SELECT OWNER ---
    override suspend fun getAvailableTickets(): List<Ticket> {
        return cache.getAllTickets()
            .map { it.toDomain() }
    }

    override suspend fun selectOwnerTicket(ticket: Ticket) {
        cache.saveOwnerTicket(ticket.toData())
    }

    // Vamos filtrar dentre os tickets existentes em cache os tickets disponíveis que não são o owner ticket.
    override suspend fun getTicketsForOwnerDependants(): List<Ticket> {
        val ownerTicket = cache.getOwnerTicket()
        // With no owner ticket cached, id is null, so the id check compares each ticket against
        // null instead of excluding an owner.
        val id = ownerTicket?.id
        return cache.getAllTickets()
            .filter { it.status == TicketEntity.Status.AVAILABLE && it.id != id }
            .map { it.toDomain() }
    }

    // --- CONFIRM OWNER ---
    override suspend fun unselectOwner() {
        cache.resetAssign()
    }

    override suspend fun resetOwner() {
        // Runs before resetAssign so the owner ticket, event id and assign operation are still
        // cached. If there is no owner ticket, false is sent for isArchtics. If the remote call
        // throws, the cache is not reset.
        remote.cancelOwnerTickets(
            cache.getOwnerTicket()?.isArchtics ?: false,
            cache.getEventId(),
            cache.getOwnerAssignOperation().id
        )
        cache.resetAssign()
    }

    override suspend fun confirmOwnerTickets(dependantTickets: List<Ticket>?) {
        // Without a cached owner ticket this returns quietly and makes no network call.
        val ticket = cache.getOwnerTicket() ?: return
        val response = remote.assignToOwner(
            ticket.isArchtics,
            cache.getEventId(),
            ticket.id,
            dependantTickets?.map { it.id }
        )
        // Stores the server response together with the dependants that were sent; a null dependant
        // list is passed on as null.
        cache.saveOwnerDependantTickets(response, dependantTickets?.map { it.toData() })
    }

    // --- SELECT ASSIGNEE ---
    override suspend fun selectAssigneeTicket(ticket: Ticket) {
        cache.saveAssigneeTicket(ticket.toData())
    }

    override suspend fun unselectAssigneeTicket() {
        cache.deleteAssigneeTicket()
    }

    override suspend fun getAvailableAndConfirmedTicketsForAssignee(): List<Ticket> {
        // Collects every ticket already in use. Exclusion is by id, so two different entity
        // objects with the same id both count.
        val availableTickets = mutableSetOf<TicketEntity>()
        cache.getOwnerTicket()?.let {
            availableTickets.add(it)
        }
        cache.getOwnerDependantTickets()?.let { availableTickets.addAll(it) }
        cache.getAssigneeSelectedTicket()?.let { availableTickets.add(it) }
        cache.getAssigneeDependantTickets()?.let { availableTickets.addAll(it) }
        // Only the dependants of saved assignees are excluded here; their selected tickets stay
        // eligible. There is no status filter.
        cache.getOwnerAssignees()?.let { assignees ->
            assignees.forEach { availableTickets.addAll(it.dependantTickets ?: emptyList()) }
        }
        // The id list is rebuilt for each cached ticket, so the cost grows with the number of
        // cached tickets times the number of excluded ones.
        return cache.getAllTickets()
            .filter { it.id !in availableTickets.map { it.id } }
            .map { it.toDomain() }
    }

    override suspend fun getRecentContacts(): List<Contact> {
        return cache.getContacts().map { it.toDomain() }
    }

    override suspend fun selectContact(contact: Contact) {
        cache.saveAssigneeContact(contact.toData())
    }

    override suspend fun getTicketsForAssigneeDependants(): List<Ticket> {
        val availableTickets = mutableSetOf<TicketEntity>()
        cache.getOwnerTicket()?.let {
            availableTickets.add(it)
        }
        cache.getOwnerDependantTickets()?.let { availableTickets.addAll(it) }
        cache.getAssigneeSelectedTicket()?.let { availableTickets.add(it) }
        cache.getAssigneeDependantTickets()?.let { availableTickets.addAll(it) }
        // Unlike getAvailableAndConfirmedTicketsForAssignee, this also excludes each saved
        // assignee's selected ticket. It also keeps only AVAILABLE tickets. For example, if A is
        // the owner ticket, B is an assignee's selection and C is an AVAILABLE free ticket, the
        // result is just C.
        cache.getOwnerAssignees()?.forEach {
            availableTickets.add(it.selectedTicket)
            availableTickets.addAll(it.dependantTickets ?: emptyList())
        }
        return cache.getAllTickets()
            .filter { it.status == TicketEntity.Status.AVAILABLE && it.id !in availableTickets.map { it.id } }
            .map { it.toDomain() }
    }

    // --- CONFIRM ASSIGNEE ---
    override suspend fun unselectContact() {
        cache.deleteAssigneeContact()
    }

    override suspend fun confirmAssignee(dependantTickets: List<Ticket>?) {
        val ticket = cache.getAssigneeSelectedTicket()
        val contact = cache.getAssigneeInProgressContact()
        // Returns quietly without calling the network if either the ticket or the contact has not
        // been chosen yet.
        if (ticket == null || contact == null) return
        val response = remote.assignToAssignee(
            ticket.isArchtics,
            cache.getEventId(),
            contact.info.takeIf { contact.type == ContactEntity.Type.MAIL },
            contact.info.takeIf { contact.type == ContactEntity.Type.PHONE },
            contact.firstName,
            contact.lastName,
            ticket.id,
            dependantTickets?.map { it.id }
        )
        cache.saveAssignee(response, dependantTickets?.map { it.toData() })
    }

    override suspend fun getAssignees(): List<Assignee>? {
        return cache.getOwnerAssignees()?.map { it.toDomain() }
    }

    override suspend fun deleteAssignee(ticket: Ticket) {
        remote.cancelAssigneeTickets(
            ticket.isArchtics,
            cache.getEventId(),
            cache.getAssigneeAssignOperation(ticket.id).id
        )
        cache.deleteAssignee(ticket.toData())
    }

    // ----- TICKETS DISPONIBLES-----
    override suspend fun getUntakenTickets(): List<Ticket> {
        // Unlike the assignee-dependant queries, the in-progress assignee selection and its
        // dependants are not counted as taken.
        val takenTickets = mutableSetOf<TicketEntity>()
        cache.getOwnerTicket()?.let {
            takenTickets.add(it)
        }
        cache.getOwnerDependantTickets()?.let { takenTickets.addAll(it) }
        cache.getOwnerAssignees()?.let { assignees ->
            assignees.forEach { takenTickets.add(it.selectedTicket) }
            assignees.forEach { takenTickets.addAll(it.dependantTickets ?: emptyList()) }
        }
        return cache.getAllTickets()
            .filter { it.id !in takenTickets.map { it.id } }
            .map { it.toDomain() }
    }

    /**
     * Builds the same exclusion set as getUntakenTickets, so both methods return the same tickets
     * for the same cache.
     */
    override suspend fun getTicketsForAssignee(): List<Ticket> {
        val availableTickets = mutableSetOf<TicketEntity>()
        cache.getOwnerTicket()?.let {
            availableTickets.add(it)
        }
        cache.getOwnerDependantTickets()?.let { availableTickets.addAll(it) }
        cache.getOwnerAssignees()?.let { assignees ->
            assignees.forEach { availableTickets.add(it.selectedTicket) }
            assignees.forEach { availableTickets.addAll(it.dependantTickets ?: emptyList()) }
        }
        return cache.getAllTickets()
            .filter { it.id !in availableTickets.map { it.id } }
            .map { it.toDomain() }
    }

    override suspend fun getOwnerDependants(): List<Ticket>? {
        return cache.getOwnerDependantTickets()?.map { it.toDomain() }
    }

    override suspend fun getOwnerTicket(): Ticket? {
        return cache.getOwnerTicket()?.toDomain()
    }

    override suspend fun saveContact(contact: Contact) {
        cache.saveContact(contact.toData())
    }

    override suspend fun abortAssign() {
        cache.abort()
    }

    override suspend fun getEvent(): Event {
        return cache.getEvent().toDomain()
    }

    override suspend fun isAssigneeTicketAccepted(ticket: Ticket): Boolean {
        // A missing assignee list or no matching ticket gives null, and null == ACCEPTED is false,
        // so those cases return false.
        return cache.getOwnerAssignees()
            ?.firstOrNull { it.selectedTicket.id == ticket.id }
            ?.status == AssigneeEntity.Status.ACCEPTED
    }

    override suspend fun storeEvent(event: Event) {
        cache.storeEvent(event.toData())
    }

    override suspend fun setAssignInProgress(assignInProgress: AssignInProgress) {
        cache.setAssignInProgress(assignInProgress.toData())
    }

    override suspend fun hasAssigneeNeverBeenSelected(): Boolean {
        // Returns true when no contact is in progress or no assignees are saved. The value
        // compared is the contact info, whether it holds a mail or a phone.
        val email = cache.getAssigneeInProgressContact()?.info ?: return true
        val assignees = cache.getOwnerAssignees() ?: return true
        // The comparison ignores case. An assignee without a contact gives null.equals(email),
        // which is false because email is non-null, so that assignee never counts as a match.
        return assignees.none { it.contact?.info.equals(email, ignoreCase = true) }
    }
}
