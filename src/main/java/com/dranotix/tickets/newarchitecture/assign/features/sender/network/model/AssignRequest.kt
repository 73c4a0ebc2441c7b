/*
 * Defines the JSON body of an assign call. Fields marked with SerializedName use snake_case keys,
 * while recipient, assignType and the Ticket and contact fields keep their Kotlin names.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.network.model

import com.google.gson.annotations.SerializedName

data class AssignRequest(
    @SerializedName("event_id") val eventId: String,
    @SerializedName("ticket_ids") val ticketIds: List<Ticket>,
    val recipient: Recipient? = null,
    val assignType: String
) {

    data class Ticket(
        val id: String,
        val dependent: Boolean
    )

    data class Recipient(
        val email: String?,
        @SerializedName("first_name")
        val firstName: String,
        @SerializedName("last_name")
        val lastName: String,
        val phone: String?
    )
}
