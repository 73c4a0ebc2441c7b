/*
 * Holds an event's date and time as nullable strings; Gson maps snake_case JSON keys such as
 * datetime_utc onto camelCase properties through @SerializedName.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

import com.google.gson.annotations.SerializedName

/**
 * Flags default to false and duration to 0L when a Kotlin caller omits them.
 */
data class EventDate(
    val timezone: String?,
    val datetime: String?,
    val date: String?,
    val time: String?,
    @SerializedName("datetime_utc") val datetimeUtc: String?,
    @SerializedName("datetime_offset") val datetimeOffset: String?,
    @SerializedName("multi_day") val multiDay: Boolean = false,
    @SerializedName("has_date_override") val hasDateOverride: Boolean = false,
    @SerializedName("has_time_override") val hasTimeOverride: Boolean = false,
    val duration: Long = 0L,
    val endApproximate: Boolean = false
)
