/*
 * Tells the upcoming-events screen apart from the past-events screen.
 */
package com.dranotix.tickets.event_tickets

enum class EventsScreenType {
    UPCOMING, PAST
}
