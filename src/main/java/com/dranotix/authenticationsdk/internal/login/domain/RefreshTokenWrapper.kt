/*
 * Contract for a suspending token refresh that returns, for each auth source, a token or null.
 */
package com.dranotix.authenticationsdk.internal.login.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig

internal interface RefreshTokenWrapper {
    suspend fun refreshToken(configuration: TMApigeeConfig): Map<AuthSource, AuthToken?>
}
