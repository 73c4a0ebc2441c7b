package com.dranotix.authenticationsdk.internal.networking

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.di.FederatedComponent
import com.dranotix.authenticationsdk.internal.di.SingletonComponentProvider
import com.dranotix.authenticationsdk.internal.federated.domain.FederatedTokenRefreshWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber

/**
 * Authenticator for okhttp
 * used when the backend service answer with 401(unathorized)
 * will try to get a new token with the refresh token wrapper
 * if cannot renew the token will not retry the api call
 */
internal class FederatedAuthenticator(
    private val coroutineScope: CoroutineScope,
    private val configuration: TMApigeeConfig
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        //verify if we tried to access again the api
        val request = response.request
        // The RETRY header marks a request this authenticator already rebuilt. Returning null on a
        // second 401 stops OkHttp from refreshing in a loop.
        if (request.headers["RETRY"] != null) {
            return null
        }
        // di injection for refresh token
        val token: Map<AuthSource, AuthToken?>? = runBlocking(coroutineScope.coroutineContext) {
            // The API key header selects the DI component. A missing header becomes an empty key,
            // so no component is found and the result is null.
            fetchRefreshToken(request.headers["X-API-Key"].orEmpty())
        }
        //replacing the new token to headers.
        return token?.get(AuthSource.ARCHTICS)?.let {
            request.newBuilder()
                .header("Access-Token-Archtics", it.accessToken)
                .header("RETRY", "false")
                .build()
        }
    }

    private suspend fun fetchRefreshToken(identifier: String): Map<AuthSource, AuthToken?>? {
        // Only a FederatedComponent under this key is used. Any other type counts as a missing
        // entry.
        val component = if (SingletonComponentProvider.componentsMap[identifier] is FederatedComponent) {
            SingletonComponentProvider.componentsMap[identifier] as FederatedComponent
        } else null
        if (component == null) {
            Timber.e("ParentComponent is wrong configured")
            return null
        }
        // di injection for refresh token
        return FederatedTokenRefreshWrapper(component.refreshComponentBuilder())
            .refreshToken(configuration)
    }
}
