/*
 * Lists the statuses a ticket can take.
 */
package com.dranotix.tickets.event_tickets

enum class EventTicketStatus {
    REGULAR,
    SENT,
    LISTED,
    CLAIMED,
    SOLD,
    VOIDED,
    CANCELED,
    UPSELL
}
