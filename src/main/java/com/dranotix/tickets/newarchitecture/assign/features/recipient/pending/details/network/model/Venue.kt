/*
 * Holds venue details that Gson parses from a JSON response.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only venue_id differs from its property name, so only it needs SerializedName.
 */
data class Venue(
    val address: Address,
    val geolocation: Geolocation,
    val name: String,
    @SerializedName("venue_id") val venueId: String
)
