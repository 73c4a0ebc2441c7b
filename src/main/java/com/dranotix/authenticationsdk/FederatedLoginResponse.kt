/*
 * Moshi-bound token response. The JSON key expires_in maps to expiresAt, but the number is stored
 * as read, with no conversion.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class FederatedLoginResponse(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "expires_in") val expiresAt: Long
)
