/*
 * Carries the external token as the request body, serialized under the key externalIdToken.
 */
package com.dranotix.authenticationsdk.internal.external.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExternalExchangeRequest(
    @Json(name = "externalIdToken")
    val externalIdToken: String
)
