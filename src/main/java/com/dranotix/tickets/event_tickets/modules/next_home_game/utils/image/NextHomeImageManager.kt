/*
 * Contract for choosing which of an event's images to display.
 */
package com.dranotix.tickets.event_tickets.modules.next_home_game.utils.image

import com.dranotix.tickets.event_tickets.modules.next_home_game.model.EventSearchResults

interface NextHomeImageManager {
    fun getEventImage(event: EventSearchResults.Event) : EventSearchResults.Event.Image
}
