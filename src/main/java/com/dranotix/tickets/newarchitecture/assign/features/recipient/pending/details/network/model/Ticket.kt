/*
 * Carries one ticket's event and seat data, label overrides, delivery info and boolean flags,
 * filled in by Gson from a JSON response.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName maps a snake_case JSON key to its camelCase property; delivery and dependent
 * have none, so their JSON keys must match those names exactly. Gson builds this class without
 * calling its constructor, so a missing key leaves its property null, false or 0, whatever its
 * Kotlin type says.
 */
data class Ticket(
    @SerializedName("event_id") val eventId: String,
    @SerializedName("ticket_id") val ticketId: String,
    @SerializedName("is_host_ticket") val isHostTicket: Boolean,
    @SerializedName("section_label_override") val sectionLabelOverride: LabelOverride,
    @SerializedName("section_label") val sectionLabel: String,
    @SerializedName("row_label_override") val rowLabelOverride: LabelOverride,
    @SerializedName("row_label") val rowLabel: String,
    @SerializedName("seat_label_override") val seatLabelOverride: LabelOverride,
    @SerializedName("seat_label") val seatLabel: String,
    @SerializedName("seat_qty") val seatQty: Int,
    @SerializedName("entry_gate") val entryGate: String,
    @SerializedName("entry_gate_label_override") val entryGateLabelOverride: LabelOverride,
    val delivery: Delivery,
    @SerializedName("third_party_resale") val thirdPartyResale: Boolean,
    @SerializedName("orders_api") val ordersApi: Boolean,
    @SerializedName("general_admission") val generalAdmission: Boolean,
    @SerializedName("streaming_ticking") val streamingTicking: Boolean,
    @SerializedName("mfa_on_view_barcode_enabled") val mfaOnViewBarcodeEnabled: Boolean,
    val dependent: Boolean
)
