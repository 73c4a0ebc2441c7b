/*
 * Fetches an MFA client token over HTTP. It reads the stored HOST access token and the saved
 * session identifiers, then adds them to headers built by HeadersBuilder. Service is the Retrofit
 * definition of the POST call, and MFATokenResponse is the JSON body it maps to. Impl never throws
 * to its caller: a missing access token or any failed request gives null.
 */
package com.dranotix.authenticationsdk.internal.mfa.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsLocalRepository

import javax.inject.Inject

import retrofit2.http.HeaderMap
import retrofit2.http.POST

import timber.log.Timber

interface MFATokenRepository {

    suspend fun fetchToken(language: String, memberId: String): String?

    @JsonClass(generateAdapter = true)
    data class MFATokenResponse(
        @Json(name = "clientToken") val clientToken: String,
    )

    interface Service {
        @POST("mfa/client/token")
        suspend fun fetchToken(
            @HeaderMap headers: Map<String, String>,
        ): MFATokenResponse?
    }

    class Impl @Inject constructor(
        private val service: Service,
        private val authRepository: AuthRepository,
        private val headersBuilder: HeadersBuilder,
        @Qualifiers.ApiKey private val consumerKey: String,
        private val userDetailsLocalRepository: UserDetailsLocalRepository
    ) : MFATokenRepository {

        override suspend fun fetchToken(language: String, memberId: String): String? {
            // With no stored HOST access token the request is never sent, and only a warning is
            // logged.
            val authData =
                authRepository.getAuthData(consumerKey,
                    AuthSource.HOST,
                    AuthRepository.AuthType.ACCESS_TOKEN)
                    ?: run {
                        Timber.w("Token Missing")
                        return null
                    }
            // Missing session IDs are sent as empty header values instead of being left out.
            val userDetailsSID = userDetailsLocalRepository.getString("USER_DETAILS_SID") ?: ""
            val userDetailsBID = userDetailsLocalRepository.getString("USER_DETAILS_BID") ?: ""
            // The extra headers are put after build(), so they replace any entries with the same
            // names that the builder returned.
            val headers = headersBuilder.build("HOST",
                language,
                from = "MFATokenRepository.Impl").apply {
                put("Access-Token-Host", authData)
                put("x-host-member-id", memberId)
                put("X-TM-SESSION-SID", userDetailsSID)
                put("X-TM-SESSION-BID", userDetailsBID)
            }
            // Any exception from the call, including network and parsing errors, is logged and
            // turned into null. A response that is itself null also gives null.
            return try {
                service.fetchToken(headers)?.clientToken
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
        }
    }
}
