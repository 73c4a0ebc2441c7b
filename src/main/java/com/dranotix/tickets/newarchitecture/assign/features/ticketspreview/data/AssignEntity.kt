/*
 * Describes one assignment of a ticket for an event, where Type says whether the current user
 * receives it (with the owner's details) or sent it (with status, assignee and assign type).
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.data

data class AssignEntity(
    val id: String,
    val ticketId: String,
    val eventId: String,
    val type: Type
) {

    /**
     * mapToData fills this from the server's status string, and any text it does not match becomes
     * NOT_AVAILABLE.
     */
    enum class STATUS { AVAILABLE, NOT_AVAILABLE, PENDING, ACCEPTED, SCANNED }

    data class Person(
        val firstName: String?,
        val lastName: String?,
        val email: String?,
        val phone: String?,
    )

    sealed class Type {

        data class Receiver(
            val owner: Person,
            val isDependant: Boolean
        ) : Type()

        data class Sender(
            val status: STATUS,
            val assignee: Person,
            val isDependant: Boolean,
            val assignType: String?
        ) : Type()
    }
}
