/*
 * Holds one event image's height, width and URL.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

data class EventImage(val height: Int, val width: Int, val url: String)
