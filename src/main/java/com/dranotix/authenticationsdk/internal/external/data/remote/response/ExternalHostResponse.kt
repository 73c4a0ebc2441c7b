/*
 * Models a JSON object with an optional accessToken string and an expiresAt number that defaults
 * to -1 when absent.
 */
package com.dranotix.authenticationsdk.internal.external.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ExternalHostResponse(
    @Json(name = "accessToken") val accessToken: String? = null,
    @Json(name = "expiresAt") val expiresAt: Long = -1
)
