/*
 * Pairs a raw barcode with the display form read from "display_barcode", and is Serializable under
 * a fixed version id.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Delivery(val barcode: String, @SerializedName("display_barcode") val displayBarcode: String) : Serializable {
    companion object {
        private const val serialVersionUID = -10L
    }
}
