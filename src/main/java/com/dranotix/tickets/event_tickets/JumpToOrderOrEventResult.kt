/*
 * Pairs a jump outcome type with its string result.
 */
package com.dranotix.tickets.event_tickets

internal data class JumpToOrderOrEventResult(
    val resultType: JumpToOrderOrEventResultType,
    val result: String
)
