/*
 * Immutable domain model of a pending assign: event fields plus its tickets, each flagged as
 * dependant or not.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.model

data class AssignDetails(
    val assignId: String,
    val eventId: String,
    val eventTitle: String,
    val eventImage: String?,
    val eventDescription: String,
    val tickets: List<Ticket>
) {
    data class Ticket(
        val title: String,
        val isDependant: Boolean
    )
}
