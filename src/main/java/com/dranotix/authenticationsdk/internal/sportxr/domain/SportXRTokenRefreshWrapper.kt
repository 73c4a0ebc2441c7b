/*
 * Refreshes the SportXR token by building a refresh component from the SportXR settings in the
 * config and running its refresh interactor, returning the new token keyed by AuthSource.SPORTXR.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRRefreshComponent
import javax.inject.Inject

internal class SportXRTokenRefreshWrapper @Inject constructor(
    private val builder: SportXRRefreshComponent.Builder
): RefreshTokenWrapper {
    override suspend fun refreshToken(configuration: TMApigeeConfig): Map<AuthSource, AuthToken?> {
        // With no SportXR settings nothing is refreshed and the result is an empty map, not a map
        // holding a null token.
        val sportXR = configuration.sportXR ?: return emptyMap()

        val authToken = builder
            .data(sportXR)
            .build()
            .refreshInteractor()
            .refresh()

        return mapOf(AuthSource.SPORTXR to authToken)
    }

}
