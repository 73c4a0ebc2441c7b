/*
 * Exchanges a refresh token for a new AuthToken by POSTing {"refreshToken": ...} to
 * accounts/refresh. HeadersBuilder assembles the headers from the caller's backend, language,
 * client, placement and integrator values. Impl passes the service result straight through and
 * turns any thrown exception into null after logging it.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.data

import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import javax.inject.Inject
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import timber.log.Timber

interface ModernAccountsTokenRefreshRepository {

    suspend fun refreshToken(
        refreshToken: String,
        backendType: String,
        language: String,
        clientId: String,
        placementId: String,
        integratorId: String,
    ): AuthToken?

    class Impl @Inject constructor(
        private val service: Service,
        private val headersBuilder: HeadersBuilder,
    ) : ModernAccountsTokenRefreshRepository {

        override suspend fun refreshToken(
            refreshToken: String,
            backendType: String,
            language: String,
            clientId: String,
            placementId: String,
            integratorId: String,
        ): AuthToken? {
            val params = mapOf("refreshToken" to refreshToken)
            val headers = headersBuilder.build(
                backendType,
                language,
                clientId,
                placementId,
                integratorId,
                "ModernAccountsTokenRefreshRepository.Impl"
            )
            // A null return covers both a null body from the service and a failed call; the cause
            // of a failure shows up only in the Timber warning log.
            return try {
                service.refreshToken(
                    headers,
                    params
                )
            } catch (exception: Exception) {
                Timber.w(exception)
                null
            }
        }
    }

    /**
     * The response is declared directly as AuthToken, so turning the body into an AuthToken
     * depends on the converter that this Retrofit instance uses.
     */
    interface Service {
        @POST("accounts/refresh")
        suspend fun refreshToken(
            @HeaderMap
            headers: Map<String, String>,
            @Body
            body: Map<String, String>
        ): AuthToken?
    }
}
