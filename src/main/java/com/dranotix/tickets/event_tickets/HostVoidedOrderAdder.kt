package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.eventlist.TmxEventListModel

class HostVoidedOrderAdder(
    val eventInfo: TmxEventListModel.EventInfo,
    private val voidMapper: VoidTicketMapper
) : VoidedOrderAdder {

    /**
     * All voided orders are mapped into a single ticket at index 0. If tickets is null, a new list
     * is created. A null or empty voidedOrders leaves tickets untouched.
     */
    override fun setupTicketAsVoidedOrderIfNeeded(eventTickets: TmxEventTicketsResponseBody) {
        // If tickets listed as voided, then insert as ticket at beginning of the list
        eventTickets.voidedOrders?.takeIf { it.isNotEmpty() }?.let {
            eventTickets.tickets?.apply {
                this.add(0, voidMapper.map(it, eventInfo))
            } ?: run {
                eventTickets.tickets = mutableListOf(voidMapper.map(it, eventInfo))
            }
        }
    }
}
