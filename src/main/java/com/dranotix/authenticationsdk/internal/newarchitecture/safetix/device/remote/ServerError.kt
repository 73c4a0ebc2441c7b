/*
 * Moshi model for an error response body; all three fields are nullable, so missing keys parse as
 * null.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ServerError(
    @Json(name = "status") val status: Int?,
    @Json(name = "error") val error: String?,
    @Json(name = "message") val message: String?
)
