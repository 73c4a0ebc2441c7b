/*
 * Logs in against a federated member endpoint with an email and password. Impl wraps the
 * credentials in a one-element Exchange list, using the source's string form as the service. It
 * then builds headers, posts the request, and turns the first response entry into an AuthToken. A
 * thrown call, an empty response and a failed conversion all end as null, so callers cannot tell
 * these cases apart.
 */
package com.dranotix.authenticationsdk.internal.federated.data

import com.squareup.moshi.JsonClass
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.FederatedLoginResponse
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import javax.inject.Inject
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import timber.log.Timber

internal interface FederatedLoginRepository {
    suspend fun fetchToken(email: String, password: String, source: AuthSource): AuthToken?

    @JsonClass(generateAdapter = true)
    data class Exchange(
        val username: String,
        val password: String,
        val service: String
    )

    interface Service {
        @POST("member/login")
        suspend fun fetchToken(
            @HeaderMap headers: Map<String, String>,
            @Body body: List<Exchange>
        ): List<FederatedLoginResponse>
    }

    class Impl @Inject constructor(
        private val service: FederatedLoginRepository.Service,
        private val headersBuilder: HeadersBuilder
    ) : FederatedLoginRepository {
        override suspend fun fetchToken(email: String, password: String, source: AuthSource): AuthToken? {
            // The endpoint takes a list, but each call sends exactly one Exchange.
            val body = listOf(Exchange(email, password, source.toString()))
            val headers = headersBuilder.build(
                source.toString(),
                "",
                from = "FederatedLoginRepository.Impl")
            // Any exception from the request is logged and ends the method with null.
            val response = try {
                service.fetchToken(
                    headers,
                    body
                )
            } catch (e: Exception) {
                Timber.w(e)
                return null
            }

            return try {
                // Only the first response entry is used; any further entries are ignored. An
                // exception from fromFederatedToken is logged and gives null.
                if (response.isEmpty()) null else AuthToken.fromFederatedToken(response.first())
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
        }
    }
}
