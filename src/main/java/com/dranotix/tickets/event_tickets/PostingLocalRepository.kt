/*
 * Contract for saving resale posting items under one event id, as a suspending call.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody

interface PostingLocalRepository {
    suspend fun persistTickets(tickets: List<TmxPostingDetailsResponseBody.TmxPostingItem>, eventId: String)
}
