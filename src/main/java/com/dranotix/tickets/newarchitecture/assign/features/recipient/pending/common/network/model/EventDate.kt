/*
 * Gson model for an event's date display; the snake_case JSON keys are mapped through
 * SerializedName, while the unannotated duration and endApproximate keys follow the Gson field
 * naming policy.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only the nullable timeOverrideText is read by toData, which shows "-" when it is null.
 */
data class EventDate(
    @SerializedName("multi_day")
    val multiDay: Boolean,
    @SerializedName("has_date_override")
    val hasDateOverride: Boolean,
    @SerializedName("date_override_text")
    val dateOverrideText: String?,
    @SerializedName("has_time_override")
    val hasTimeOverride: Boolean,
    @SerializedName("time_override_text")
    val timeOverrideText: String?,
    val duration: Int,
    val endApproximate: Boolean
)
