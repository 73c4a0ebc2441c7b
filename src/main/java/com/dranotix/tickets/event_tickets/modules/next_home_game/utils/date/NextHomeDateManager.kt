/*
 * Contract for testing whether a datetime string lies in the future.
 */
package com.dranotix.tickets.event_tickets.modules.next_home_game.utils.date

interface NextHomeDateManager {
    fun isDatetimeAfterCurrentDate(datetimeString: String): Boolean
}
