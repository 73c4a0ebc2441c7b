/*
 * Converts TicketUI to a domain Ticket by position, mapping transferStatus and status separately
 * through the same one-to-one enum table.
 */
@file:JvmName("TicketUIKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

fun TicketUI.toDomain(): Ticket {
    return Ticket(
        id,
        title,
        when (transferStatus) {
            TicketUI.Status.AVAILABLE -> Ticket.Status.AVAILABLE
            TicketUI.Status.INELIGIBLE -> Ticket.Status.INELIGIBLE
        },
        when (status) {
            TicketUI.Status.AVAILABLE -> Ticket.Status.AVAILABLE
            TicketUI.Status.INELIGIBLE -> Ticket.Status.INELIGIBLE
        },
        isScanned,
        isArchtics
    )
}
