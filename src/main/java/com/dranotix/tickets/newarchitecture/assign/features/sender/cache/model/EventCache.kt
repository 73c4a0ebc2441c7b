/*
 * Cached event with an id, a name and a replaceable, mutable ticket list.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

data class EventCache(
    val id: String,
    val name: String,
    var tickets: MutableList<TicketCache>
)
