/*
 * Venue details; toData reads only the name and address.city from this object.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model

import com.google.gson.annotations.SerializedName

data class Venue(
    val address: Address,
    val geolocation: Geolocation,
    val name: String,
    @SerializedName("venue_id")
    val venueId: String
)
