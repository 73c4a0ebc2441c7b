/*
 * Describes the JSON request body that starts a ticket transfer; Gson writes each property under
 * its snake_case key and, by default, leaves null ones out, so callers fill only the fields they
 * need.
 */
package com.dranotix.tickets.transfer

import com.google.gson.annotations.SerializedName

data class InitiateTransferPostBody(
    @SerializedName("event_id")
    @JvmField
    var eventId: String? = null,

    @SerializedName("order_token")
    @JvmField
    var orderToken: String? = null,

    @SerializedName("encoded_order_id")
    @JvmField
    var encodedOrderId: String? = null,

    @SerializedName("seat_transfer_ids")
    @JvmField
    var seatTransferIds: List<String>? = null,

    @SerializedName("ticket_ids")
    @JvmField
    var ticketIds: List<String>? = null,

    @SerializedName("is_display_price")
    @JvmField
    var isDisplayPrice: Boolean? = null,

    @SerializedName("seat_offer")
    @JvmField
    var seatOffer: Boolean? = null,

    @SerializedName("note")
    @JvmField
    var note: String? = null,

    @SerializedName("recipient")
    @JvmField
    var recipient: TransferRecipient? = null
) {
    /**
     * These properties have no defaults, so all four must be passed, even as null.
     */
    data class TransferRecipient(
        @SerializedName("first_name")
        var firstName: String?,

        @SerializedName("last_name")
        var lastName: String?,

        @SerializedName("email")
        var email: String?,

        @SerializedName("phone")
        var phone: String?
    )
}
