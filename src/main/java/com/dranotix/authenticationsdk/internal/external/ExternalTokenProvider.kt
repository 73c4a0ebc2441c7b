/*
 * Declares a suspending refresh that takes the previous external token, which may be null, and
 * reports through callbacks.
 */
package com.dranotix.authenticationsdk.internal.external

interface ExternalTokenProvider {
    suspend fun refresh(
        oldExternalToken: String?,
        success: (String) -> Unit,
        failure: (Int, String) -> Unit,
    )
}
