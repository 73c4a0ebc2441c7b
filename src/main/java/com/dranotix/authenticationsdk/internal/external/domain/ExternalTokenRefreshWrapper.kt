/*
 * Refreshes tokens through an external token provider. It reads the stored access token, passes it
 * to the provider, and waits on a CompletableDeferred for the new token. It then logs in with that
 * token through the external repository and reads back the Archtics and Host tokens the auth
 * repository holds. The returned map reflects storage only as it stands after the login call
 * returns.
 */
package com.dranotix.authenticationsdk.internal.external.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.external.ExternalTokenProvider
import com.dranotix.authenticationsdk.internal.external.ServerException
import com.dranotix.authenticationsdk.internal.external.data.repositories.ExternalRepository
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import kotlinx.coroutines.CompletableDeferred

internal class ExternalTokenRefreshWrapper(
    private val externalTokenProvider: ExternalTokenProvider,
    private val authRepository: AuthRepository,
    private val apiKey: String,
    private val externalRepository: ExternalRepository
) : RefreshTokenWrapper {

    override suspend fun refreshToken(configuration: TMApigeeConfig): Map<AuthSource, AuthToken> {
        // Prefer the Archtics access token, fall back to the Host one
        val currentToken = authRepository.getAuthData(
            apiKey,
            AuthSource.ARCHTICS,
            AuthRepository.AuthType.ACCESS_TOKEN
        ) ?: authRepository.getAuthData(
            apiKey,
            AuthSource.HOST,
            AuthRepository.AuthType.ACCESS_TOKEN
        )
        val deferred = CompletableDeferred<String>()
        // The success callback completes the deferred with the new token. The failure callback
        // throws ServerException, using 0 as the code when the provider gives none.
        externalTokenProvider.refresh(
            currentToken,
            success = { deferred.complete(it) },
            failure = { code, message ->
                throw ServerException(code ?: 0, message)
            }
        )
        // Suspends until the success callback has completed the deferred.
        val token = deferred.await()
        externalRepository.loginWithExternalToken(null, token, configuration)
        // Holds only the sources that have a stored access token. If neither Archtics nor Host has
        // one, the map is empty.
        return mutableMapOf<AuthSource, AuthToken>().apply {
            retrieveAuthToken(AuthSource.ARCHTICS)?.let { put(it.first, it.second) }
            retrieveAuthToken(AuthSource.HOST)?.let { put(it.first, it.second) }
        }
    }

    private fun retrieveAuthToken(authSource: AuthSource): Pair<AuthSource, AuthToken>? {
        val accessToken = authRepository.getAuthData(
            apiKey,
            authSource,
            AuthRepository.AuthType.ACCESS_TOKEN
        )
        val expirationTime = authRepository.getAuthData(
            apiKey,
            authSource,
            AuthRepository.AuthType.ACCESS_TOKEN_EXPIRATION
        )

        // A missing expiration becomes 0. A stored value that is not numeric makes toLong throw
        // NumberFormatException.
        val expiration = expirationTime?.toLong() ?: 0L

        // The inner return exits retrieveAuthToken with the pair. When no access token is stored,
        // the result is null.
        return accessToken?.let { token ->
            return authSource to
                    AuthToken(
                        accessToken = token,
                        expiresAt = expiration
                    )
        }
    }
}
