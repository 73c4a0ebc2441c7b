/*
 * Groups an operation, owner ticket, owner dependants and assignees, all defaulting to null.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model

data class AssignInProgress(
    val assignOperation: AssignOperation? = null,
    val ownerTicket: Ticket? = null,
    val ownerDependantTickets: List<Ticket>? = null,
    val assignees: List<Assignee>? = null
)
