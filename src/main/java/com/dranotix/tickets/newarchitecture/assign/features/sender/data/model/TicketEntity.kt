package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

/**
 * Data representation of a ticket.
 *
 * [transferStatus] is fixed once the entity is created, while [status] and
 * [isScanned] can be updated afterwards.
 */
data class TicketEntity(
    val id: String,
    val title: String,
    val transferStatus: Status,
    var status: Status,
    var isScanned: Boolean = false,
    val isArchtics: Boolean
) {
    /**
     * Shared by transferStatus and status, and mapped by name to and from Ticket.Status.
     */
    enum class Status {
        AVAILABLE,
        INELIGIBLE
    }
}
