/*
 * Refreshes the SportXR token through SportXRRefreshRepository. When a token comes back, it is
 * stored under AuthSource.SPORTXR before being returned. A null result passes straight through,
 * and nothing is saved.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRRefreshRepository
import javax.inject.Inject

internal class SportXRTokenRefresh @Inject constructor(
    private val repository: SportXRRefreshRepository,
    private val authDataSaver: AuthDataSaver
) {

    suspend fun refresh(): AuthToken? {
        val token = repository.refreshToken()
        return token?.also {
            authDataSaver.save(
                source = AuthSource.SPORTXR,
                authToken = it
            )
        }
    }
}
