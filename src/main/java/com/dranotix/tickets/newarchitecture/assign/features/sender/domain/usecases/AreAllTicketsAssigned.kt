/*
 * Returns true when the repository reports no untaken tickets, so an empty list means every ticket
 * is assigned.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository

class AreAllTicketsAssigned(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(): Boolean = repository.getUntakenTickets().isEmpty()
}
