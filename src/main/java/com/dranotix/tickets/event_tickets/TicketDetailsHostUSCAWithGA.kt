/*
 * Wraps a single section string for a ticket's details.
 */
package com.dranotix.tickets.event_tickets

data class TicketDetailsHostUSCAWithGA(
    val section: String
)
