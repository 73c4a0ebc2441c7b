/*
 * Cache form of an assignee: a required selected ticket, plus an optional contact, dependant
 * tickets and operation; status defaults to PENDING and can be changed in place.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

data class AssigneeCache(
    val contact: ContactCache? = null,
    val selectedTicket: TicketCache,
    var status: Status = Status.PENDING,
    val dependantTickets: List<TicketCache>? = null,
    val assignOperation: AssignOperationCache? = null
) {
    enum class Status {
        ACCEPTED, PENDING
    }
}
