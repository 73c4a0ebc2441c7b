/*
 * Gson fills one polling ticket's id, numeric status and message from same-named JSON keys.
 */
package com.dranotix.tickets.transfer.inapp.polling.response

import com.google.gson.annotations.SerializedName

data class PollingTicket(
    @SerializedName("id")
    val id: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String,
)
