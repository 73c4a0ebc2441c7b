/*
 * Builds a mutable map of HTTP header names to values, mixing three injected values fixed at
 * construction with the arguments of each build call.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.internal.di.Qualifiers
import javax.inject.Inject

class HeadersBuilder @Inject constructor(
    @Qualifiers.UniqueId private val uniqueId: String,
    @Qualifiers.ApiKey private val apiKey: String,
    @Qualifiers.AppName private val appName: String
) {
    fun build(
        backendType: String,
        language: String,
        clientId: String = "",
        placementId: String = "",
        integratorId: String = "",
        from: String = ""
    ): MutableMap<String, String> {
        // backendType fills two keys, and the optional ids default to empty, so their keys are
        // always present, possibly with empty values. callSource joins appName and from with a
        // dot: app "Shop" with from "login" gives "Shop.login", and an empty from leaves a
        // trailing dot.
        return mutableMapOf(
            "Accept" to "application/json",
            "Accept-Language" to language,
            "X-API-Key" to apiKey,
            "X-Tmx-Client-SDK" to "Android v3.9.0",
            "X-Tmx-Device-Id" to uniqueId,
            "x-tmx-Service" to backendType,
            "clientType" to backendType,
            "x-tmx-client-id" to clientId,
            "x-tmx-placement-id" to placementId,
            "x-tmx-integrator-id" to integratorId,
            "callSource" to "$appName.$from"
        )
    }
}
