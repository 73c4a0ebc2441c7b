/*
 * Groups an event's id and name with the tickets it holds.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model

data class Event(
    val id: String,
    val name: String,
    val tickets: List<Ticket>
)
