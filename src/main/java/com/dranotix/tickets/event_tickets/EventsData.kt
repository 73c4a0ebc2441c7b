/*
 * Holds the upcoming and the past event data, and either may be null.
 */
package com.dranotix.tickets.event_tickets

data class EventsData(
    val upcomingEvents: EventData?,
    val pastEvents: EventData?
)
