/*
 * Ends the SportXR session by calling connect/endsession with the stored ID token as the hint and
 * the redirect scheme as the post-logout target. Impl reads the ID token from AuthRepository under
 * the injected API key and the SPORTXR source. It returns true when the call completes and false
 * when it throws.
 */
package com.dranotix.authenticationsdk.internal.sportxr.data

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.SportXR
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import javax.inject.Inject
import retrofit2.http.GET
import retrofit2.http.Query
import timber.log.Timber

interface SportXRLogoutRepository {

    suspend fun logout(): Boolean

    @StabilityInferred(parameters = 0)
    class Impl @Inject constructor(
        private val service: Service,
        private val authRepository: AuthRepository,
        @param:Qualifiers.ApiKey private val consumerKey: String,
        private val sportXR: SportXR,
    ) : SportXRLogoutRepository {

        override suspend fun logout(): Boolean {
            // A missing ID token becomes an empty string, so the request is still sent with an
            // empty hint rather than skipped.
            val idTokenHint = authRepository.getAuthData(
                apiKey = consumerKey,
                source = AuthSource.SPORTXR,
                authType = AuthRepository.AuthType.ID_TOKEN,
            ).orEmpty()
            return try {
                service.logout(
                    idTokenHint = idTokenHint,
                    logoutRedirectUri = sportXR.redirectScheme.orEmpty()
                )
                // The Service returns Unit, so success means only that no exception was thrown.
                true
            } catch (e: Exception) {
                Timber.w(e)
                false
            }
        }

    }

    interface Service {
        @GET("connect/endsession")
        suspend fun logout(
            @Query("id_token_hint") idTokenHint: String,
            @Query("post_logout_redirect_uri") logoutRedirectUri: String,
        )
    }
}
