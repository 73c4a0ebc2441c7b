/*
 * Picks the first event image whose ratio equals MIN_RATIO and whose width fits within the device
 * width.
 */
package com.dranotix.tickets.event_tickets.modules.next_home_game.utils.image

import com.dranotix.tickets.event_tickets.modules.next_home_game.model.EventSearchResults
import com.dranotix.tickets.event_tickets.modules.next_home_game.utils.device.NextHomeDevice

class NextHomeImageManagerImpl(
    private val utils: NextHomeDevice
) : NextHomeImageManager {

    companion object {
        private const val MIN_RATIO = "16_9"
    }

    override fun getEventImage(event: EventSearchResults.Event): EventSearchResults.Event.Image {
        // The order of the list decides which image wins. If no image qualifies, including when
        // the list is empty, first throws NoSuchElementException.
        return event.images.first { image -> image.ratio == MIN_RATIO && image.width <= utils.getDeviceWidth() }
    }
}
