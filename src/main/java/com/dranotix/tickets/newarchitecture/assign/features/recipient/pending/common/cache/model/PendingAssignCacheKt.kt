/*
 * Converts pending assigns between the cache record and the data entity by copying all nine fields
 * by name in each direction. An entity taken to the cache form and back keeps the same field
 * values.
 */
@file:JvmName("PendingAssignCacheKt")

package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.cache.model

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model.PendingAssignEntity

fun PendingAssignCache.toData() = PendingAssignEntity(
    eventId = eventId,
    assignId = assignId,
    ticketCount = ticketCount,
    eventTitle = eventTitle,
    imageUrl = imageUrl,
    time = time,
    venueName = venueName,
    city = city,
    source = source
)

/**
 * Used both to store entities and to build the record that confirming searches for.
 */
fun PendingAssignEntity.toCache() = PendingAssignCache(
    eventId = eventId,
    assignId = assignId,
    ticketCount = ticketCount,
    eventTitle = eventTitle,
    imageUrl = imageUrl,
    time = time,
    venueName = venueName,
    city = city,
    source = source
)
