/*
 * Converts events between the data-layer entity and the cache model in both directions, rebuilding
 * each ticket through its own converter into a fresh mutable list.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.EventEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.TicketEntity

internal fun EventEntity.toCache(): EventCache =
    EventCache(id, name, tickets.map(TicketEntity::toCache).toMutableList())
internal fun EventCache.toData(): EventEntity =
    EventEntity(id, name, tickets.map(TicketCache::toData).toMutableList())
