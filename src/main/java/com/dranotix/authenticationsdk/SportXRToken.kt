/*
 * Token response decoded by a Moshi-generated adapter; the JSON snake_case keys map onto the
 * properties, and only id_token may be absent.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class SportXRToken(
    @Json(name = "id_token")
    val idToken: String? = null,

    @Json(name = "access_token")
    val accessToken: String,

    @Json(name = "expires_in")
    val expiresAt: Long,

    @Json(name = "refresh_token")
    val refreshToken: String
)
