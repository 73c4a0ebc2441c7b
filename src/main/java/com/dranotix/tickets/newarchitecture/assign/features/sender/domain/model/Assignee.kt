package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model

/**
 * Assignee class that wraps together a contact information and a ticket which will be assigned
 * to that contact
 */
data class Assignee(
    val contact: Contact? = null,
    val selectedTicket: Ticket,
    var status: Status = Status.PENDING,
    val dependantTickets: List<Ticket>? = null,
    val assignOperation: AssignOperation? = null
) {
    /**
     * status is a var starting at PENDING, so it can move to ACCEPTED in place without copy().
     */
    enum class Status {
        ACCEPTED, PENDING
    }
}
