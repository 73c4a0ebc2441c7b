/*
 * Condensed view of a TmEvent, with its fields derived once at construction. Data-class equality
 * compares only the wrapped event, not the derived fields.
 */
package com.dranotix.tickets.eventlist

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShortEvent(private val event: TmxEventListResponseBody.TmEvent) {
    val source: EventSource? = event.source

    /**
     * MICROFLEX reuses the Archtics id; a null or unlisted source gives a null id.
     */
    val eventId: String? = when(source) {
        EventSource.HOST -> event.getHostEventId()
        EventSource.ARCHTICS -> event.getArchticsEventId()
        EventSource.MICROFLEX -> event.getArchticsEventId()
        else -> null
    }

    val isChild: Boolean = event.isSeriesChild()

    /**
     * Kept only for series children; other events get null.
     */
    val tapEventId: String? = if(isChild) event.getTapEventId() else null

    val hostOrders: List<TmxEventListResponseBody.HostOrder>? = event.getHostOrders()

    val memberIdFilter: String = event.memberIdFilter
}
