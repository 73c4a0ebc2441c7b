/*
 * Declares a suspending lookup of an event's resale posting items that returns either an error
 * string or the list.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody
import com.dranotix.tickets.util.Either

interface TicketPostingsRepository {
    suspend fun fetchPostingTickets(
        eventId: String
    ): Either<String, List<TmxPostingDetailsResponseBody.TmxPostingItem>>
}
