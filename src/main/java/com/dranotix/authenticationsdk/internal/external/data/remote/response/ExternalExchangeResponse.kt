/*
 * Models the top-level JSON object pairing a required host response with a required archtics
 * response; neither has a default.
 */
package com.dranotix.authenticationsdk.internal.external.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ExternalExchangeResponse(
    @Json(name="host") val host: ExternalHostResponse,
    @Json(name="archtics") val archtics: ExternalArchticsResponse
)
