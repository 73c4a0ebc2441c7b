/*
 * Holds the event, order id and listener for one order's ticket request. These are set through a
 * chainable Builder, and build() copies those three values into the configuration. Each field
 * stays null until its setter is called.
 */
package com.dranotix.tickets

import com.dranotix.tickets.eventlist.TmxEventListResponseBody

class EventTicketsConfiguration private constructor(
        var psdkEvent: TmxEventListResponseBody.TmEvent?,
        var orderId: String?,
        var eventTicketsListener: EventTicketsListener?) {
    data class Builder(var psdkEvent: TmxEventListResponseBody.TmEvent? = null,
                       var orderId: String? = null,
                       var eventTicketsListener: EventTicketsListener? = null,
    ) {
        fun psdkEvent(psdkEvent: TmxEventListResponseBody.TmEvent) = apply { this.psdkEvent = psdkEvent }
        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun eventTicketsListener(eventTicketsListener: EventTicketsListener) = apply { this.eventTicketsListener = eventTicketsListener }
        /**
         * Nothing is checked here, so any value that was never set reaches the configuration as
         * null.
         */
        fun build() = EventTicketsConfiguration(psdkEvent,orderId, eventTicketsListener)
    }
}
