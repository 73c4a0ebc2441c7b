/*
 * Holds a coordinate pair, with longitude and latitude kept as strings.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

data class Geolocation(
    val longitude: String,
    val latitude: String
)
