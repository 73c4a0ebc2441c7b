/*
 * Holds the IDs of an event's attractions and venues as nested wrappers.
 */
package com.dranotix.tickets.event_tickets.modules.model

data class EventDetails(
    val attractions: List<Attractions>,
    val venues: List<Venues>
) {

    data class Attractions(val id: String)

    data class Venues(val id: String)
}
