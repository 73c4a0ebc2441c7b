package com.dranotix.tickets.eventlist

import android.content.Context

/**
 * Callback for opening help about the event with the given id.
 */
interface ContextMenuListener {
    fun openHelp(context: Context, eventId: String)
}
