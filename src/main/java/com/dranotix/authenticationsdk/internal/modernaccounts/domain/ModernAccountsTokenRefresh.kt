/*
 * Refreshes the token for one auth source. It reads the stored refresh token, sends it with this
 * instance's account data to the refresh repository and, if a token comes back, marks the login
 * state as refreshed and saves the token for that source.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinContext
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsTokenRefreshRepository
import com.dranotix.authenticationsdk.loginstate.LoginStateManager
import com.dranotix.authenticationsdk.loginstate.ServiceLoginState

import javax.inject.Inject

internal class ModernAccountsTokenRefresh @Inject constructor(
    private val authRepository: AuthRepository,
    private val refreshRepository: ModernAccountsTokenRefreshRepository,
    private val authDataSaver: AuthDataSaver,
    @Qualifiers.ApiKey private val consumerKey: String,
    private val data: ModernAccountsData
) {
    /**
     * Resolved from the SDK's Koin context, not injected, and fetched once when the instance is
     * built.
     */
    private val loginStateManager: LoginStateManager =
        AuthSdkKoinContext.koin.get<LoginStateManager>()

    suspend fun refreshToken(
        source: AuthSource,
        language: String
    ): AuthToken? {
        // If no refresh token is stored, an empty string is still sent rather than skipping the
        // call.
        val refreshToken = authRepository.getAuthData(
            consumerKey,
            source,
            AuthRepository.AuthType.REFRESH_TOKEN
        ) ?: ""

        // backendType is the source's string form; absent placement and integrator ids go out as
        // empty strings.
        val refreshedToken = refreshRepository.refreshToken(
            refreshToken = refreshToken,
            backendType = source.toString(),
            language = language,
            clientId = data.clientId,
            placementId = data.placementId ?: "",
            integratorId = data.integratorId ?: ""
        )

        // Nothing is saved and the state is left unchanged when the repository returns null. The
        // state is set before the token is saved.
        refreshedToken?.let {
            loginStateManager.setCurrentState(ServiceLoginState.TOKEN_REFRESHED)
            authDataSaver.save(source, it)
        }

        // The caller gets null for a failed refresh and the same token that was saved for a
        // successful one.
        return refreshedToken
    }
}
