/*
 * Refreshes federated sessions by building a fresh refresh component on every call and passing the
 * team's archtics consumer secret and key to its interactor.
 */
package com.dranotix.authenticationsdk.internal.federated.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.federated.di.FederatedRefreshComponent
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import javax.inject.Inject

internal class FederatedTokenRefreshWrapper @Inject constructor(
    private val builder: FederatedRefreshComponent.Builder
) : RefreshTokenWrapper {
    /**
     * Federated logins hold archtics tokens only, refreshed with the team consumer key and secret.
     * Without federated archtics data the map is empty.
     */
    override suspend fun refreshToken(configuration: TMApigeeConfig): Map<AuthSource, AuthToken?> {
        val archtics = configuration.federated?.archtics ?: return emptyMap()
        // The secret is passed first, then the key; a missing one is sent as an empty string.
        val authToken = builder.build()
            .refreshInteractor()
            .refresh(archtics.consumerSecret.orEmpty(), archtics.consumerKey.orEmpty())
        // With archtics data present, the map always holds the single ARCHTICS entry, and its
        // token may be null.
        return mapOf(AuthSource.ARCHTICS to authToken)
    }
}
