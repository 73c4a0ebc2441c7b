/*
 * Holds the coordinates as strings exactly as received, not parsed numbers.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model

data class Geolocation(
    val longitude: String,
    val latitude: String
)
