/*
 * Chooses the OkHttp Authenticator that matches the configured login flow and builds it with the
 * shared coroutine scope and configuration. Only the SportXR authenticator also receives the
 * refresh token container. ModernAccounts and MicroFlex share one implementation.
 */
package com.dranotix.authenticationsdk.internal.login.domain

import com.dranotix.authenticationsdk.LoginFlow
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.configuration.domain.RefreshTokenContainer
import com.dranotix.authenticationsdk.internal.networking.FederatedAuthenticator
import com.dranotix.authenticationsdk.internal.networking.ModernAccountsAuthenticator
import com.dranotix.authenticationsdk.internal.networking.SportXRAuthenticator

import kotlinx.coroutines.CoroutineScope

import okhttp3.Authenticator

internal class AuthenticatorProvider(
    private val configuration: TMApigeeConfig,
    private val coroutineScope: CoroutineScope,
    private val refreshTokenContainer: RefreshTokenContainer,
) {
    /**
     * The `when` covers each LoginFlow listed here, and every call builds a new authenticator
     * instance.
     */
    fun getAuthenticator(): Authenticator = when (configuration.base.loginFlow) {
        LoginFlow.Federated -> getFederatedAuthenticator()
        LoginFlow.SportXR -> getSportXRAuthenticator(refreshTokenContainer)
        LoginFlow.ModernAccounts,
        LoginFlow.MicroFlex -> getModernAccountsAuthenticator()
    }

    private fun getModernAccountsAuthenticator(): Authenticator =
        ModernAccountsAuthenticator(coroutineScope, configuration)

    private fun getSportXRAuthenticator(refreshTokenContainer: RefreshTokenContainer): Authenticator =
        SportXRAuthenticator(coroutineScope, configuration, refreshTokenContainer)

    private fun getFederatedAuthenticator(): Authenticator = FederatedAuthenticator(coroutineScope, configuration)
}
