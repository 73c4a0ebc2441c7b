/*
 * Declares the contract for exchanging an external token, using backend services and SDK config,
 * for an access token string or null.
 */
package com.dranotix.authenticationsdk.internal.external.data.repositories

import com.dranotix.authenticationsdk.BackendService
import com.dranotix.authenticationsdk.TMApigeeConfig

internal interface ExternalRepository {
    suspend fun loginWithExternalToken(
        backendServices: List<BackendService>?,
        externalToken: String,
        config: TMApigeeConfig
    ): String?
}
