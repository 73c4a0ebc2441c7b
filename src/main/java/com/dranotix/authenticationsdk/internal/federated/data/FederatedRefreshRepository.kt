/*
 * Refreshes the ARCHTICS token. It reads the stored refresh token for the injected API key through
 * AuthRepository and posts it with the team consumer key and secret to the token endpoint through
 * the Retrofit Service. It then converts the response with AuthToken.fromFederatedToken. Impl
 * holds no state of its own. The result is null when no refresh token is stored, when the call
 * throws, or when the service returns null, and the caller cannot tell these apart from the result
 * alone. Saving the new token is left to the caller.
 */
package com.dranotix.authenticationsdk.internal.federated.data

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.FederatedLoginResponse
import com.dranotix.authenticationsdk.internal.LocalServer
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.sportxr.domain.buildUrlPath
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url
import timber.log.Timber

internal interface FederatedRefreshRepository {
    suspend fun refreshToken(
        teamConsumerSecret: String,
        teamConsumerKey: String
    ): AuthToken?

    interface Service {

        // The URL comes with each call through @Url, so the service needs no fixed path, and the
        // body arrives as a prebuilt RequestBody rather than as separate fields.
        @POST
        @Headers("Content-Type: application/x-www-form-urlencoded")
        suspend fun refresh(
            @Body body: RequestBody,
            @Url url: String
        ): FederatedLoginResponse?
    }

    @StabilityInferred(parameters = 0)
    class Impl @Inject constructor(
        private val authRepository: AuthRepository,
        @Qualifiers.ApiKey private val apiKey: String,
        private val service: Service
    ) : FederatedRefreshRepository {
        override suspend fun refreshToken(
            teamConsumerSecret: String,
            teamConsumerKey: String
        ): AuthToken? {
            // The lookup is keyed by apiKey, the ARCHTICS source and the REFRESH_TOKEN type. A
            // null here ends the refresh before any network call.
            val refreshToken = authRepository.getAuthData(
                apiKey, AuthSource.ARCHTICS, AuthRepository.AuthType.REFRESH_TOKEN
            )
            return if (refreshToken == null) {
                Timber.i("No refresh Token")
                null
            } else {
                // runCatching turns any exception from the request or the conversion into null
                // through getOrNull, so errors never reach the caller.
                runCatching {
                    service.refresh(
                        body = mapOf(
                            "refresh_token" to refreshToken,
                            "grant_type" to "refresh_token",
                            "client_secret" to teamConsumerSecret,
                            "client_id" to teamConsumerKey
                        ).buildUrlPath()
                            .toRequestBody("text/plain".toMediaTypeOrNull()),
                        url = LocalServer.url("https://auth-service.example/oauth/token")
                    )?.let { AuthToken.fromFederatedToken(it) }
                }.getOrNull()
            }
        }
    }
}
