/*
 * Holds a ticket assignment record that Gson reads from JSON, with a nested Recipient and a
 * separate Sender type. Both classes implement Serializable with fixed serialVersionUIDs, so they
 * stay compatible under Java serialization.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AssignSecureTicket(
    @JvmField @SerializedName("id") val id: String,
    @JvmField @SerializedName("status") val status: String,
    @JvmField @SerializedName("expiration_date_time") val expirationDateTime: String,
    @JvmField @SerializedName("recipient") val recipient: Recipient?,
    val sender: Sender?,
    @JvmField @SerializedName("dependent") val dependant: Boolean,

    @JvmField @SerializedName("assignType") val assignType: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = -104L
    }

    data class Recipient(
        @JvmField @SerializedName("first_name") val firstName: String?,
        @JvmField @SerializedName("last_name") val lastName: String?,
        @JvmField @SerializedName("email") val email: String?,
        @JvmField @SerializedName("phone") val phone: String?
    ) : Serializable {
        companion object {
            private const val serialVersionUID = -105L
        }
    }
}
