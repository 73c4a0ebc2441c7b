/*
 * Gives ticket types a mutable assignment and its status, next to a ticket id.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model

interface EventTicketAssign {
    var assign: AssignSecureTicket?
    var assignStatus: String?
    val ticketId: String?
}
