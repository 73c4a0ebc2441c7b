/*
 * Holds the assign reply: assign_id identifies the assignment, and assign_url may be absent.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.network.model

import com.google.gson.annotations.SerializedName

data class AssignResponse(
    @SerializedName("assign_id")
    val assignId: String,
    @SerializedName("assign_url")
    val assignUrl: String?
)
