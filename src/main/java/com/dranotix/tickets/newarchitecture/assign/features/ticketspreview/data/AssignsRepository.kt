/*
 * Fetches assign records for an event into a cache, then compares the cached records with a list
 * of secure tickets given at construction. fetchAndStoreArchticsAssigns has to run first, because
 * the other two methods read only the cache and find nothing until it is filled.
 * getUnmatchedTicketsFromArchtics reports cached tickets that no secure ticket covers.
 * updateSecureTicketAssignments changes the shared secure ticket objects in place, and other
 * holders of that list see the change.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.data

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.cache.AssignCache
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.AssignService
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignResponseArchtics
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignSecureTicket
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.Ticket

@StabilityInferred(parameters = 0)
class AssignsRepository(
    private val service: AssignService,
    private val cache: AssignCache,
    private val secureTicketsResponse: List<EventTicketAssign>
) {

    suspend fun fetchAndStoreArchticsAssigns(eventId: String) {
        try {
            val archticsAssigns = service.getArchticsAssigns(eventId)
            // A null response body is saved as an empty list.
            cache.saveArchticsAssigns(archticsAssigns.orEmpty())
        } catch (e: Exception) {
            // Fetch failures are ignored; the cache is left unchanged.
        }
    }

    /**
     * Returns cached tickets whose ticketId matches no secure ticket, or null when the cache
     * returns null; for example, secure ids {A, B} and cached tickets A and C give [C].
     */
    fun getUnmatchedTicketsFromArchtics(): List<Ticket>? {
        val ticketIdsFromSecureTickets = secureTicketsResponse.map { it.ticketId }.toSet()
        val ticketsFromArchtics = cache.getArchticsAssigns()?.flatMap { it.tickets }
        return ticketsFromArchtics?.filterNot { it.ticketId in ticketIdsFromSecureTickets }
    }

    fun updateSecureTicketAssignments() {
        secureTicketsResponse.forEach { secureTicket ->
            val assign = secureTicket.assign
            // Only secure tickets with no assign are filled, so an existing assign is never
            // overwritten.
            if (assign == null) {
                val ticketId = secureTicket.ticketId
                // This finds the matching ticket, and the next lookup finds the record that holds
                // it, because the assign fields live on the record while the dependent flag lives
                // on the ticket.
                val matchingArchticsTicket = cache.getArchticsAssigns()?.flatMap { it.tickets }?.find { it.ticketId == ticketId }
                if (matchingArchticsTicket != null) {
                    val archticsAssign = cache.getArchticsAssigns()?.find { it.tickets.any { it.ticketId == matchingArchticsTicket.ticketId } }
                    if (archticsAssign != null) {
                        secureTicket.assign = createSecureTicketAssignment(archticsAssign, matchingArchticsTicket.dependent)
                    }
                }
            }
        }
    }

    /**
     * Copies id, status, expiry, sender and assignType from the record, takes dependent from the
     * matched ticket, and always passes null as the fourth argument.
     */
    private fun createSecureTicketAssignment(assignResponseArchtics: AssignResponseArchtics, dependent: Boolean): AssignSecureTicket {
        return AssignSecureTicket(
            assignResponseArchtics.id,
            assignResponseArchtics.status,
            assignResponseArchtics.expirationDatetime,
            null,
            assignResponseArchtics.sender,
            dependent,
            assignResponseArchtics.assignType
        )
    }
}
