/*
 * Groups the cached state of one assign operation: the operation, the owner ticket, its dependant
 * tickets and the assignees.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources

import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.AssignOperationCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.AssigneeCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.TicketCache

/**
 * Every field defaults to null, so AssignData() stands for an empty state with nothing loaded.
 */
data class AssignData(val assignOperationCache: AssignOperationCache? = null,
                      val ownerTicket: TicketCache? = null,
                      val ownerDependantTickets: List<TicketCache>? = null,
                      val assignees: List<AssigneeCache>? = null)
