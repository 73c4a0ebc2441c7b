/*
 * Data-layer assignee record: the selected ticket, optional contact, dependant tickets and
 * operation, plus an acceptance status that defaults to PENDING and can change later.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

data class AssigneeEntity(
    val contact: ContactEntity? = null,
    val selectedTicket: TicketEntity,
    var status: Status = Status.PENDING,
    val dependantTickets: List<TicketEntity>? = null,
    val assignOperation: AssignOperationEntity? = null
) {
    enum class Status {
        ACCEPTED, PENDING
    }
}
