package com.dranotix.tickets.event_tickets.modules.next_home_game.utils.device

/**
 * Device facts used by the next-home-game module.
 */
interface NextHomeDevice {
    /**
     * The screen width in pixels; wider images are not picked.
     */
    fun getDeviceWidth(): Int
}
