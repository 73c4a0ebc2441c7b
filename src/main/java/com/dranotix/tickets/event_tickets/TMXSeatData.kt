/*
 * Holds a possibly null list of seat restrictions, each a label-value pair.
 */
package com.dranotix.tickets.event_tickets

data class TMXSeatData(
        val seatRestrictions: List<SeatRestriction>?
) {
    data class SeatRestriction(
            val label: String,
            val value: String
    )
}
