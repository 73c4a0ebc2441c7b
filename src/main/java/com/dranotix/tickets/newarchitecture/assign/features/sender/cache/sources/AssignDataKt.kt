/*
 * Converts an in-progress assign entity into AssignData, converting each present part to its cache
 * form and leaving each absent part null.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources

import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.AssignOperationCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.toCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignInProgressEntity

internal fun AssignInProgressEntity.toCache(): AssignData {
    // Only id and url are carried over from the operation, and a null operation gives a null
    // AssignOperationCache.
    val assignOperationCache = assignOperation?.let { operation ->
        AssignOperationCache(operation.id, operation.url)
    }

    val ownerTicketCache = ownerTicket?.toCache()
    val ownerDependantTicketsCache = ownerDependantTickets?.map {
        it.toCache()
    }
    val assigneesCache = assignees?.map {
        it.toCache()
    }

    return AssignData(assignOperationCache, ownerTicketCache, ownerDependantTicketsCache, assigneesCache)
}
