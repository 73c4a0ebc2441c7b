/*
 * Turns an external token plus SDK config into one data-source login call, saves every returned
 * auth result, and picks a single access token to return. Each login parameter is resolved with
 * the same fallback: archtics value, then host value, then a fixed default. The result list pairs
 * an AuthSource with its auth data.
 */
package com.dranotix.authenticationsdk.internal.external.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.BackendService
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.external.data.datasources.ExternalDataSource
import com.dranotix.authenticationsdk.internal.external.data.repositories.ExternalRepository
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import javax.inject.Inject

internal class ExternalRepositoryImpl @Inject constructor(
    private val externalDataSource: ExternalDataSource,
    private val authDataSaver: AuthDataSaver
) : ExternalRepository {

    override suspend fun loginWithExternalToken(
        backendServices: List<BackendService>?,
        externalToken: String,
        config: TMApigeeConfig
    ): String? {
        // Only the first backend service decides the auth source; a null or empty list gives HOST.
        val first = backendServices?.firstOrNull()
        val authSource = first?.authSource?.name ?: AuthSource.HOST.name
        val locale = config.base.localeString ?: "en-US"
        // Example: archtics clientId null and host clientId "abc" gives "abc"; both null gives an
        // empty string.
        val clientId = config.modernAccounts?.archtics?.clientId ?:
                config.modernAccounts?.host?.clientId ?: ""
        val placementId = config.modernAccounts?.archtics?.placementId ?:
                config.modernAccounts?.host?.placementId ?: "teamOnlyLogin"
        val integratorId = config.modernAccounts?.archtics?.integratorId ?:
                config.modernAccounts?.host?.integratorId ?: ""
        val isGuest = config.createExternalGuestUser ?: false
        val results = externalDataSource.loginWithExternalToken(
            authSource, locale,
            clientId, placementId,
            integratorId, externalToken,
            isGuest)
        // Saving runs before the choice below, so results from every source are stored even if not
        // returned.
        results.forEach { pair ->
            authDataSaver.save(pair.first, pair.second)
        }
        // Only the first pair for each source is considered; later duplicates are saved but never
        // returned.
        val evAuthResult = results.firstOrNull { it.first == AuthSource.ARCHTICS }
        val hostAuthResult = results.firstOrNull { it.first == AuthSource.HOST }

        // Prefer the Archtics token and fall back to the host token.
        return when {
            // An ARCHTICS result whose access token is null falls through to the host branch.
            evAuthResult?.second?.accessToken != null -> evAuthResult.second?.accessToken
            // This branch checks only that the host result exists, so its access token may still
            // be null.
            hostAuthResult?.second != null -> hostAuthResult.second?.accessToken
            else -> null
        }
    }
}
