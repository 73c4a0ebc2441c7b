/*
 * Gson model of ticket delivery data, where display_barcode maps to displayBarcode.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

import com.google.gson.annotations.SerializedName

data class Delivery(
    val barcode: String,
    @SerializedName("display_barcode") val displayBarcode: String
)
