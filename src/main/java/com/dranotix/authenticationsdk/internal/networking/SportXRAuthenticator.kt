/*
 * Handles HTTP auth challenges for SportXR calls by getting a fresh token once and resending the
 * request. On a challenge it refreshes tokens through the shared `RefreshTokenContainer` and
 * blocks the OkHttp thread until the refresh returns. It then rebuilds the request with the new
 * access token and a retry marker, so a second challenge on that request ends the process.
 */
package com.dranotix.authenticationsdk.internal.networking

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.configuration.domain.RefreshTokenContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

internal class SportXRAuthenticator(
    private val coroutineScope: CoroutineScope,
    private val configuration: TMApigeeConfig,
    private val refreshTokenContainer: RefreshTokenContainer
): Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request
        // The resent request already carries this header, so a repeat 401 ends here instead of
        // looping.
        if(request.headers[RETRY_HEADER_NAME] != null) {
            return null
        }
        return runBlocking(coroutineScope.coroutineContext) {
            // This returns null, so OkHttp gives up, when no refresh wrapper is set, the refresh
            // yields no map, or the map has no SportXR access token.
            fetchRefreshToken()?.let {
                request.newBuilder()
                    .header("access-token-sportxr", it[AuthSource.SPORTXR]?.accessToken ?: return@runBlocking null)
                    .header(RETRY_HEADER_NAME, "false")
                    .build()
            }
        }
    }

    private suspend fun fetchRefreshToken(): Map<AuthSource, AuthToken?>? {
        return refreshTokenContainer.refreshTokenWrapper?.refreshToken(configuration)
    }
}
