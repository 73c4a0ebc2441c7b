/*
 * Pairs one event-list event with its orders, both nullable.
 */
package com.dranotix.tickets

import com.dranotix.tickets.eventlist.TmxEventListResponseBody

data class EventOrders (
    val event: TmxEventListResponseBody.TmEvent?,
    val orders: List<TicketsModuleDelegate.Order>?
)
