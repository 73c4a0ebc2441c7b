/*
 * Fills in missing encoded order ids on the event's host orders from a tickets response, changing
 * the host order objects held by eventInfo in place. Each host order with a blank id is matched,
 * by order id or legacy order id, against the voided orders first and then the tickets.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.TmxEventListResponseBody

class HostEncodedOrderSetter(val eventInfo: TmxEventListModel.EventInfo) : EncodedOrderSetter {
    override fun setEncodedOrderIdToHostOrderIfNeeded(eventTickets: TmxEventTicketsResponseBody) {
        val hostOrders = eventInfo.mHostOrders ?: return
        val hostOrdersWithoutId = hostOrders.filter { it.mEncodedOrderId.isNullOrBlank() }
        for (hostOrder in hostOrdersWithoutId) {
            // A voided order's id is used only if it is not blank; otherwise the first matching
            // ticket's id is taken as is. If neither matches, null is stored.
            val foundOrderId = eventTickets.voidedOrders?.firstOrNull { containsOrderId(it.mOrderId, hostOrder) }?.mEncodedOrderId?.takeIf { it.isNotBlank() }
                    ?: eventTickets.tickets?.firstOrNull { containsOrderId(it.mOrderId, hostOrder) }?.mEncodedOrderId
            hostOrder.mEncodedOrderId = foundOrderId
        }
    }

    private fun containsOrderId(orderId: String?, hostOrder: TmxEventListResponseBody.HostOrder): Boolean {
        return orderId == hostOrder.mOrderId || orderId == hostOrder.mLegacyOrderId
    }
}
