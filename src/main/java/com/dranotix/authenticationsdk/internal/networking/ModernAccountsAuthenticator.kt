package com.dranotix.authenticationsdk.internal.networking

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.di.ModernAccountsComponent
import com.dranotix.authenticationsdk.internal.di.SingletonComponentProvider
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsTokenRefreshWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber

/**
 * Authenticator for okhttp used when the backend service answer with 401(unathorized) will try to get a new token with
 * the refresh token wrapper and retry the api call once
 */
internal class ModernAccountsAuthenticator(
    private val coroutineScope: CoroutineScope,
    private val configuration: TMApigeeConfig) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // verify if we tried to access again the api
        val request = response.request
        // The RETRY header marks an already retried request, so a second 401 gives up instead of
        // refreshing again.
        if (request.headers["RETRY"] != null) {
            return null
        }
        // di injection for refresh token
        val tokens: Map<AuthSource, AuthToken?>? = runBlocking(coroutineScope.coroutineContext) {
            fetchRefreshToken(request.header("X-API-Key").orEmpty())
        }
        // The request is always retried once, even when refresh failed. In that case it carries
        // the old tokens plus the RETRY header.
        val newRequest = request.newBuilder()
        // replacing the new token to headers.
        if (request.header("Access-Token-Host") != null && tokens != null)
            tokens[AuthSource.HOST]?.let {
                newRequest.header("Access-Token-Host", it.accessToken)
            }
        if (request.header("Access-Token-Archtics") != null && tokens != null) {
            tokens[AuthSource.ARCHTICS]?.let {
                newRequest.header("Access-Token-Archtics", it.accessToken)
            }
        }
        return newRequest.header("RETRY", "false").build()
    }

    private suspend fun fetchRefreshToken(identifier: String): Map<AuthSource, AuthToken?>? {
        // Only a ModernAccountsComponent under this key is used. Any other type is treated as
        // absent.
        val component = if (SingletonComponentProvider.componentsMap[identifier] is ModernAccountsComponent) {
            SingletonComponentProvider.componentsMap[identifier] as ModernAccountsComponent
        } else null
        if (component == null) {
            Timber.e("ParentComponent configured wrong")
            return null
        }
        // di injection for refresh token
        return ModernAccountsTokenRefreshWrapper(component.modernAccountsRefreshTokenComponent())
            .refreshToken(configuration)
    }
}
