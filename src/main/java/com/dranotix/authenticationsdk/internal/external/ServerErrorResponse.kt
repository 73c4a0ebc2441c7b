/*
 * Models a server error body for Moshi. responseCode and errorCode must be present and non-null,
 * while errorType and message may be null or absent.
 */
package com.dranotix.authenticationsdk.internal.external

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ServerErrorResponse(
    @Json(name = "responseCode") val responseCode: Int,
    @Json(name = "errorType") val errorType: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "errorCode") val errorCode: String
)
