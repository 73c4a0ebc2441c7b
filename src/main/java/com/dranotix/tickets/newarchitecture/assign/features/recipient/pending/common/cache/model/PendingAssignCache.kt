/*
 * One pending assign as cached; data class equality over all nine fields is what confirming by
 * value relies on.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.cache.model

data class PendingAssignCache(
    val eventId: String,
    val assignId: String,
    val ticketCount: Int,
    val eventTitle: String,
    val imageUrl: String,
    val time: String,
    val venueName: String,
    val city: String,
    val source: String
)
