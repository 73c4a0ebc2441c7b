/*
 * Data-layer event with an id, a name and a ticket list that can be replaced.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

data class EventEntity(
    val id: String,
    val name: String,
    var tickets: List<TicketEntity>
)
