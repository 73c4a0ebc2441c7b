/*
 * Holds the event details and tickets as the network source returns them, before conversion to the
 * domain model.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.model

data class AssignDetailsEntity(
    val eventId: String,
    val eventTitle: String,
    val eventDescription: String,
    val eventImage: String?,
    val tickets: List<TicketEntity>
) {
    data class TicketEntity(
        val title: String,
        val isDependant: Boolean
    )
}
