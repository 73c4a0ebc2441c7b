/*
 * Image details for an event; toData turns a null url into "".
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model

data class EventImage(
    val height: Int,
    val width: Int,
    val url: String?
)
