/*
 * Signs out an access token by POSTing it to accounts/signout through a Retrofit service.
 * HeadersBuilder assembles the request headers from the caller's backend, language, client,
 * placement and integrator values. The implementation reduces the response to a Boolean, so
 * callers learn only success or failure and get no error details.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.data

import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import javax.inject.Inject
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

internal interface ModernAccountsLogoutRepository {
    suspend fun logout(
        accessToken: String,
        backendType: String,
        language: String,
        clientId: String,
        placementId: String,
        integratorId: String,
    ): Boolean

    class ModernAccountsLogoutRepositoryImpl @Inject constructor(
        private val service: Service,
        private val headersBuilder: HeadersBuilder,
    ) : ModernAccountsLogoutRepository {
        override suspend fun logout(
            accessToken: String,
            backendType: String,
            language: String,
            clientId: String,
            placementId: String,
            integratorId: String,
        ): Boolean {
            // The token travels in the request body as {"accessToken": ...}, not in the headers.
            val params = mapOf("accessToken" to accessToken)
            val headers = headersBuilder.build(
                backendType,
                language,
                clientId,
                placementId,
                integratorId,
                "ModernAccountsLogoutRepository.ModernAccountsLogoutRepositoryImpl"
            )
            return try {
                // The result is true only for a response whose statusCodeValue is 202; a null
                // response, a null status, any other code or a thrown exception all give false.
                service.logout(headers, params)?.statusCodeValue?.equals(202) == true
            } catch (exception: Exception) {
                false
            }
        }
    }

    interface Service {
        @POST("accounts/signout")
        suspend fun logout(
            @HeaderMap
            headers: Map<String, String>,
            @Body
            body: Map<String, String>
        ): LogoutResponse?
    }
}
