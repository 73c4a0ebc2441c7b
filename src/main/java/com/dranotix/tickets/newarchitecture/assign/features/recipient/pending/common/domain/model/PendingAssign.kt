/*
 * Plain immutable domain record for one pending ticket assignment shown to its recipient, with
 * event details held as strings.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.model

data class PendingAssign(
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
