/*
 * Exchanges codes for an AuthToken over two Retrofit POST endpoints. LoginRepository builds a
 * header map from HeadersBuilder out of the caller's backend, language, client, placement and
 * integrator values. It then puts the remaining arguments in a request body and calls Service. Any
 * exception is logged as a Timber warning and returned as null, so null can mean either a failure
 * or an empty reply.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.data

import com.squareup.moshi.JsonClass
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import javax.inject.Inject
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import timber.log.Timber

internal interface ModernAccountsLoginRepository {

    suspend fun login(
        code: String,
        backendType: String,
        language: String,
        clientId: String,
        placementId: String,
        integratorId: String,
        redirectUri: String
    ): AuthToken?

    suspend fun systemExchange(
        code: String,
        backendType: String,
        language: String,
        clientId: String,
        placementId: String,
        integratorId: String,
        destinationSystem: String,
        destinationClientId: String
    ): AuthToken?

    class LoginRepository @Inject constructor(
        private val service: Service,
        private val headersBuilder: HeadersBuilder
    ) : ModernAccountsLoginRepository {

        override suspend fun login(
            code: String,
            backendType: String,
            language: String,
            clientId: String,
            placementId: String,
            integratorId: String,
            redirectUri: String
        ): AuthToken? {
            // Both methods build identical headers, tagged with the same fixed caller string.
            val headers = headersBuilder.build(
                backendType,
                language,
                clientId,
                placementId,
                integratorId,
                "ModernAccountsLoginRepository.LoginRepository"
            )
            return try {
                // The authorization code and redirect URI travel in the body, and the identifying
                // values travel only in the headers.
                service.exchangeToken(
                    headers,
                    Service.Exchange(
                        authorizationCode = code,
                        redirectUri = redirectUri
                    )
                )
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
        }

        override suspend fun systemExchange(
            code: String,
            backendType: String,
            language: String,
            clientId: String,
            placementId: String,
            integratorId: String,
            destinationSystem: String,
            destinationClientId: String
        ): AuthToken? {
            val headers = headersBuilder.build(
                backendType,
                language,
                clientId,
                placementId,
                integratorId,
                "ModernAccountsLoginRepository.LoginRepository"
            )
            return try {
                // The code is sent as the source token, backendType is reused as sourceSystem, and
                // clientId goes out both in the headers and as sourceClientId.
                service.systemTokenExchange(
                    headers,
                    Service.SystemExchange(
                        sourceToken = code,
                        sourceClientId = clientId,
                        destinationClientId = destinationClientId,
                        destinationSystem = destinationSystem,
                        sourceSystem = backendType
                    )
                )
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
        }
    }

    interface Service {
        /**
         * The paths are relative, so they resolve against the base URL of the Retrofit instance
         * that creates this Service.
         */
        @POST("accounts/exchange")
        suspend fun exchangeToken(
            @HeaderMap headers: Map<String, String>,
            @Body exchange: Exchange
        ): AuthToken?

        @POST("accounts/systemTokenExchange")
        suspend fun systemTokenExchange(
            @HeaderMap headers: Map<String, String>,
            @Body exchange: SystemExchange
        ): AuthToken?

        @JsonClass(generateAdapter = true)
        data class Exchange(val authorizationCode: String, val redirectUri: String)

        @JsonClass(generateAdapter = true)
        data class SystemExchange(
            val sourceToken: String,
            val sourceClientId: String,
            val destinationClientId: String,
            val destinationSystem: String,
            val sourceSystem: String
        )
    }
}
