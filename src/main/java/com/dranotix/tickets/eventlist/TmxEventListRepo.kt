/*
 * Implementations start the load and report back later through the listener.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.network.TmxNetworkRequestListener

/**
 * Source of the member's event list; the result reaches the listener as the raw events.json body.
 */
interface TmxEventListRepo {
    fun getEventList(listener: TmxNetworkRequestListener)
}
