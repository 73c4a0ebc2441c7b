/*
 * Trades the stored SportXR refresh token for a new AuthToken by posting to connect/token. Impl
 * first looks up the refresh token in AuthRepository under the injected API key and the SPORTXR
 * source. Only if one exists does it build the form fields, turn them into a request body through
 * buildUrlPath and call the Retrofit Service. Each failure path returns null: no stored token, a
 * null response or a thrown exception.
 */
package com.dranotix.authenticationsdk.internal.sportxr.data

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.SportXR
import com.dranotix.authenticationsdk.SportXRToken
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
import timber.log.Timber

internal interface SportXRRefreshRepository {

    suspend fun refreshToken(): AuthToken?

    @StabilityInferred(parameters = 0)
    class Impl @Inject constructor(
        private val service: Service,
        @param:Qualifiers.ApiKey private val consumerKey: String,
        private val authRepository: AuthRepository,
        private val sportXR: SportXR,
    ) : SportXRRefreshRepository {

        // The safe-call chain stops at the first null, so with no stored refresh token no request
        // is made.
        override suspend fun refreshToken(): AuthToken? = authRepository.getAuthData(
            apiKey = consumerKey,
            source = AuthSource.SPORTXR,
            authType = AuthRepository.AuthType.REFRESH_TOKEN,
        )?.let { refreshToken ->
            mutableMapOf<String, String>().apply {
                put("grant_type", "refresh_token")
                put("refresh_token", refreshToken)
                // client_id is added only when SportXR holds a consumer key; unlike the login
                // request, no redirect_uri or code_verifier is sent.
                sportXR.consumerKey?.let { put("client_id", it) }
            }
        }
            ?.buildUrlPath()
            ?.toRequestBody("text/plain".toMediaTypeOrNull())
            ?.let { body ->
                try {
                    service.refreshToken(body)?.let { AuthToken.fromSportXRToken(it) }
                } catch (e: Exception) {
                    Timber.w(e)
                    null
                }
            }

    }

    interface Service {
        @POST("connect/token")
        @Headers("Content-Type: application/x-www-form-urlencoded")
        suspend fun refreshToken(@Body body: RequestBody): SportXRToken?
    }
}
