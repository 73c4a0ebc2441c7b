/*
 * Refreshes tokens for every modern-accounts source present in a configuration. For each of
 * archtics, host and mfx that has data, it builds a fresh component scoped to that data, then
 * calls its token refresher and stores the result under that source. The refreshes run one after
 * another in that order within the suspend call.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsTokenRefreshComponent

import javax.inject.Inject

internal class ModernAccountsTokenRefreshWrapper @Inject constructor(
    private val tokenRefreshComponent: ModernAccountsTokenRefreshComponent.Builder
) : RefreshTokenWrapper {
    override suspend fun refreshToken(configuration: TMApigeeConfig): Map<AuthSource, AuthToken?> {
        // Only sources whose data is non-null get a key. A present source whose refresh failed
        // maps to null, so a missing key and a null value mean different things.
        val refreshedTokenMap = mutableMapOf<AuthSource, AuthToken?>()
        // If modernAccounts is null, every branch is skipped and an empty map is returned.
        val modernAccounts = configuration.modernAccounts

        // A new component is built for each source so its refresher gets that source's data. A
        // missing locale is passed as an empty string.
        modernAccounts?.archtics?.let { data ->
            val tokenRefresh = tokenRefreshComponent.data(data)
                .build().tokenRefresh()
            refreshedTokenMap[AuthSource.ARCHTICS] =
                tokenRefresh.refreshToken(AuthSource.ARCHTICS, configuration.base.localeString ?: "")
        }
        modernAccounts?.host?.let { data ->
            val tokenRefresh = tokenRefreshComponent.data(data)
                .build().tokenRefresh()
            refreshedTokenMap[AuthSource.HOST] =
                tokenRefresh.refreshToken(AuthSource.HOST, configuration.base.localeString ?: "")
        }

        modernAccounts?.mfx?.let { data ->
            val tokenRefresh = tokenRefreshComponent.data(data)
                .build().tokenRefresh()
            refreshedTokenMap[AuthSource.MFX] =
                tokenRefresh.refreshToken(AuthSource.MFX, configuration.base.localeString ?: "")
        }

        return refreshedTokenMap
    }
}
