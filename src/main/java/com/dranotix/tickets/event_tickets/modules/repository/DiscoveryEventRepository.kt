/*
 * Declares suspending Discovery event lookups: a search driven by a parameter map, and a fetch of
 * details by event identifier.
 */
package com.dranotix.tickets.event_tickets.modules.repository

import com.dranotix.tickets.event_tickets.modules.model.EventDetails
import com.dranotix.tickets.event_tickets.modules.next_home_game.model.EventSearchResults

/**
 * Interface for Discovery event operations
 */
interface DiscoveryEventRepository {
    suspend fun searchEvents(params: Map<String, String>): EventSearchResults
    /**
     * The result is nullable, so callers must handle missing details.
     */
    suspend fun getEventDetails(eventId: String): EventDetails?
}
