/*
 * Converts tickets in both directions between the data-layer TicketEntity and the domain Ticket,
 * copying id, title, isScanned and isArchtics unchanged. Each status is mapped value by value in a
 * when expression that must cover every enum constant, so a new constant on either side will not
 * compile until both mappers handle it.
 */
@file:JvmName("TicketEntityKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

fun TicketEntity.toDomain(): Ticket = Ticket(
    id,
    title,
    when (transferStatus) {
        TicketEntity.Status.AVAILABLE -> Ticket.Status.AVAILABLE
        TicketEntity.Status.INELIGIBLE -> Ticket.Status.INELIGIBLE
    },
    when (status) {
        TicketEntity.Status.AVAILABLE -> Ticket.Status.AVAILABLE
        TicketEntity.Status.INELIGIBLE -> Ticket.Status.INELIGIBLE
    },
    isScanned,
    isArchtics
)

fun Ticket.toData(): TicketEntity = TicketEntity(
    id,
    title,
    when (transferStatus) {
        Ticket.Status.AVAILABLE -> TicketEntity.Status.AVAILABLE
        Ticket.Status.INELIGIBLE -> TicketEntity.Status.INELIGIBLE
    },
    when (status) {
        Ticket.Status.AVAILABLE -> TicketEntity.Status.AVAILABLE
        Ticket.Status.INELIGIBLE -> TicketEntity.Status.INELIGIBLE
    },
    isScanned,
    isArchtics
)
