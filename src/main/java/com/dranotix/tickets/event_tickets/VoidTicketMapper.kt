/*
 * Builds one synthetic EventTicket for an event's voided orders, marked as voided, carrying every
 * order id and the event fields copied from the event info.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.HostVoidedOrder
import com.dranotix.tickets.eventlist.TmxEventListModel.EventInfo

/**
 * Turns the voided orders of an event into one ticket card that lists their order ids.
 */
class VoidTicketMapper {

    fun map(voidedOrders: List<HostVoidedOrder>, eventInfo: EventInfo): EventTicket {
        val voidedTicket = EventTicket()
        voidedTicket.isVoidedOrder = true
        // Orders without an id are skipped: ids A, null and B give the list [A, B].
        voidedTicket.voidedOrderIds = voidedOrders.mapNotNull { it.mOrderId }
        // The first order supplies the order id and encoded id; with no orders both stay null and
        // the id list is empty.
        voidedTicket.mOrderId = voidedOrders.firstOrNull()?.mOrderId
        voidedTicket.mEncodedOrderId = voidedOrders.firstOrNull()?.mEncodedOrderId
        voidedTicket.mEventId = eventInfo.mEventId
        voidedTicket.mEventName = eventInfo.mEventName
        voidedTicket.mEventDate = eventInfo.mEventDate
        voidedTicket.mEventImageLink = eventInfo.mEventImageLink
        voidedTicket.mStreamingEvent = eventInfo.mStreamingEvent
        voidedTicket.source = eventInfo.mSource
        voidedTicket.mUseTmtt = eventInfo.mUseTmtt
        return voidedTicket
    }
}
