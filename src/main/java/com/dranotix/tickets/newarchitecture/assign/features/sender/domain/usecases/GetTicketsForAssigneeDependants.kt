/*
 * Passes the repository's list of tickets for the assignee's dependants straight through as a
 * suspend call; a null or empty list reaches the caller unchanged.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

internal class GetTicketsForAssigneeDependants(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(): List<Ticket>? = repository.getTicketsForAssigneeDependants()
}
