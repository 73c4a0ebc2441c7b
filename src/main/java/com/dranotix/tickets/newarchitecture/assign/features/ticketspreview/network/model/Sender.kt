/*
 * Gives the names for AssignSecureTicket.sender from snake_case JSON keys. Email and phone have no
 * annotation and may be null. The class is Serializable under a fixed version id.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Sender(
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    val email: String?,
    val phone: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = -7L
    }
}
