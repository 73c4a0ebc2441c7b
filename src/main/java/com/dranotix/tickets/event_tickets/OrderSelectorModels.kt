/*
 * Narrows orders to the tickets that can still be transferred or resold. Each order is rebuilt
 * with the same order value and only its eligible tickets, and orders left with none are dropped.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket

internal fun List<OrderData>.filterByTransferElegible(): ArrayList<OrderData> {
    return ArrayList(mutableListOf<OrderData>().apply {
        this@filterByTransferElegible.forEach { orderData ->
            val transferTickets = mutableListOf<EventTicket>().apply {
                // Only the two exact, case-sensitive status strings exclude a ticket, so any other
                // value keeps it.
                orderData.tickets.forEach { ticket ->
                    if (ticket.mTransferStatus != "NOT AVAILABLE" &&
                        ticket.mTransferStatus != "TRANSFER COMPLETE"
                    ) {
                        add(ticket)
                    }
                }
            }
            // For example, an order with three tickets, one of them "TRANSFER COMPLETE", comes
            // back with two.
            if (transferTickets.isNotEmpty()) {
                add(OrderData(orderData.order, transferTickets))
            }
        }
    })
}

internal fun List<OrderData>.filterByResaleElegible(): ArrayList<OrderData> {
    return ArrayList(mutableListOf<OrderData>().apply {
        this@filterByResaleElegible.forEach { orderData ->
            val resaleTickets = mutableListOf<EventTicket>().apply {
                // This uses the same rule as the transfer filter, but checks the posting status
                // against "NOT AVAILABLE" and "SOLD".
                orderData.tickets.forEach { ticket ->
                    if (ticket.mPostingStatus != "NOT AVAILABLE" &&
                        ticket.mPostingStatus != "SOLD"
                    ) {
                        add(ticket)
                    }
                }
            }
            if (resaleTickets.isNotEmpty()) {
                add(OrderData(orderData.order, resaleTickets))
            }
        }
    })
}
