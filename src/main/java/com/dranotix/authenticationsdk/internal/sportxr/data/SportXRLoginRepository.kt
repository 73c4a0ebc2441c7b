/*
 * Exchanges an authorization code and its PKCE code verifier for an AuthToken by posting a token
 * request to connect/token. Impl builds the form fields from the code, the verifier, and the
 * optional redirect scheme and consumer key held by SportXR. It turns them into a request body
 * through buildUrlPath and passes that to the Retrofit Service. A null response or any thrown
 * exception yields null, so callers see failure only as a missing token.
 */
package com.dranotix.authenticationsdk.internal.sportxr.data

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.SportXR
import com.dranotix.authenticationsdk.SportXRToken
import com.dranotix.authenticationsdk.internal.sportxr.domain.buildUrlPath
import java.net.URLEncoder
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import timber.log.Timber

internal interface SportXRLoginRepository {

    suspend fun fetchToken(
        code: String,
        codeVerifier: String,
    ): AuthToken?

    @StabilityInferred(parameters = 0)
    class Impl @Inject constructor(
        private val service: Service,
        private val sportXR: SportXR,
    ) : SportXRLoginRepository {

        override suspend fun fetchToken(
            code: String,
            codeVerifier: String,
        ): AuthToken? = mutableMapOf<String, String>().apply {
            put("grant_type", "authorization_code")
            put("code", code)
            // The redirect and client id are sent only when SportXR has them; a null value leaves
            // the field out entirely.
            sportXR.redirectScheme?.let { put("redirect_uri", URLEncoder.encode(it, "utf-8")) }
            sportXR.consumerKey?.let { put("client_id", it) }
            put("code_verifier", codeVerifier)

        }.buildUrlPath().toRequestBody("text/plain".toMediaTypeOrNull())
            .let { body ->
                try {
                    service.exchangeToken(body)?.let { AuthToken.fromSportXRToken(it) }
                } catch (e: Exception) {
                    Timber.w(e)
                    null
                }
            }

    }

    interface Service {
        @POST("connect/token")
        @Headers("Content-Type: application/x-www-form-urlencoded")
        suspend fun exchangeToken(@Body body: RequestBody): SportXRToken?
    }
}
