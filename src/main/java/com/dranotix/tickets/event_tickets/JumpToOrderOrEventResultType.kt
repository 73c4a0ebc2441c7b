/*
 * Outcome kinds for a jump to an order or event.
 */
package com.dranotix.tickets.event_tickets

internal enum class JumpToOrderOrEventResultType {
    SUCCESS,
    EMPTY_ID,
    NOT_FOUND,
    NETWORK_ERROR
}
