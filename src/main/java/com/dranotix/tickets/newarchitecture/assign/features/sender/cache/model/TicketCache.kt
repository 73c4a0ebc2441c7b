/*
 * Holds one ticket in the cache layer, with a fixed transfer status and a mutable status and
 * scanned flag.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

data class TicketCache(val id: String, val title: String,
                       val transferStatus: Status, var status: Status,
                       var isScanned: Boolean = false, val isArchtics: Boolean) {
        enum class Status {
                AVAILABLE, INELIGIBLE
        }
}
