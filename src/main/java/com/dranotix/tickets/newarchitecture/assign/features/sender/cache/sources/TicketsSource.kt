/*
 * Holds one EventCache in memory and edits its ticket list. saveEvent must run before any other
 * method, or the lateinit event throws. add and update build a new list and assign it back to
 * event.tickets instead of changing the old list.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources

import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.EventCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.TicketCache

class TicketsSource {
    private lateinit var event: EventCache

    fun add(ticket: TicketCache) {
        event.tickets = event.tickets.toMutableList().also { it.add(ticket) }
    }

    fun update(
        ticket: TicketCache,
        assignStatus: TicketCache.Status? = null,
        transferStatus: TicketCache.Status? = null,
        isScanned: Boolean? = null
    ) {
        // Only the first ticket equal to the argument is updated, and with no match the call does
        // nothing.
        val pos = event.tickets.indexOfFirst { it == ticket }
        if (pos != -1) {
            val updatedList = event.tickets.toMutableList()
            val old = updatedList[pos]
            // A null argument keeps the old value, so update(t, isScanned = true) changes only
            // isScanned.
            updatedList[pos] =
                old.copy(
                    status = assignStatus ?: old.status,
                    transferStatus = transferStatus ?: old.transferStatus,
                    isScanned = isScanned ?: old.isScanned
                )
            event.tickets = updatedList
        }
    }

    fun getTickets(): List<TicketCache> = event.tickets.toList()

    fun clear() {
        event.tickets.clear()
    }

    fun clearAndLoadDefault() {
        clear()
    }

    fun saveEvent(event: EventCache) {
        this.event = event
    }

    fun getEvent(): EventCache = event
}
