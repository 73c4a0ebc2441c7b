/*
 * Checks an MFA token with the server and reduces the outcome to a Boolean. Impl.verifyMFAToken
 * reads the host access token from AuthRepository and the SID and BID values from local user
 * details. It adds them, with the token, member id and unique id, to the headers from
 * HeadersBuilder and sends them through the Retrofit Service GET. Callers get false both when no
 * token is stored and when the request fails, and the response body is never read.
 */
package com.dranotix.authenticationsdk.internal.mfa.data

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsLocalRepository
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import timber.log.Timber

internal interface MFAVerificationRepository {

    suspend fun verifyMFAToken(apiKey: String, mfaToken: String, memberId: String): Boolean

    class Impl @Inject constructor(
        private val authRepository: AuthRepository,
        private val service: Service,
        private val headersBuilder: HeadersBuilder,
        private val userDetailsLocalRepository: UserDetailsLocalRepository,
        @param:Qualifiers.UniqueId private val uniqueId: String
    ) : MFAVerificationRepository {
        override suspend fun verifyMFAToken(
            apiKey: String,
            mfaToken: String,
            memberId: String
        ): Boolean {
            val hostAccessToken =  authRepository.getAuthData(
                apiKey, AuthSource.HOST, AuthRepository.AuthType.ACCESS_TOKEN)
            // Without a host access token no request is sent and verification reports false.
            if (hostAccessToken == null) {
                Timber.w("We don't have token")
                return false
            }

            // A missing SID or BID is sent as an empty header value rather than left out.
            val sid = userDetailsLocalRepository.getString("USER_DETAILS_SID") ?: ""
            val bid = userDetailsLocalRepository.getString("USER_DETAILS_BID") ?: ""
            val headers = headersBuilder.build("HOST", "", from = TAG)

            // These entries are written after build, so they replace any entries with the same
            // names from the builder.
            headers["x-tmx-dvt"] = mfaToken
            headers["Access-Token-Host"] = hostAccessToken
            headers["x-host-member-id"] = memberId
            headers["X-TM-SESSION-SID"] = sid
            headers["X-TM-SESSION-BID"] = bid
            headers["Session-Id-Host"] = uniqueId

            // A Retrofit suspend call returning ResponseBody throws on non-2xx responses and
            // network errors, so isSuccess is true only when a successful response arrived.
            return kotlin.runCatching {service.validateMFAToken(headers)}.isSuccess
        }

        companion object{
            private const val TAG = "MFAVerificationRepository.Impl"
        }

    }

    interface Service {

        @GET("mfa/device/validation")
        @Headers("Cache-Control: ")
        suspend fun validateMFAToken(@HeaderMap headers: Map<String, String>): ResponseBody
    }
}
