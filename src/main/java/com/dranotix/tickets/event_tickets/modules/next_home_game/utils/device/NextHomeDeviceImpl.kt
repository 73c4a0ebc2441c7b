/*
 * Reads the screen width in pixels from the context's current display metrics on each call.
 */
package com.dranotix.tickets.event_tickets.modules.next_home_game.utils.device

import android.content.Context

class NextHomeDeviceImpl(private val context: Context) : NextHomeDevice {

    override fun getDeviceWidth(): Int = context.resources.displayMetrics.widthPixels
}
