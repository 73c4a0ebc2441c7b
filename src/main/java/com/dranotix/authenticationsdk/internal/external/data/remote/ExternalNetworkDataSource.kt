/*
 * Performs the external-token login over the network. It builds headers from the caller's context
 * and posts the token through ExternalAPI with the stored API key. A usable reply becomes
 * AuthSource and AuthToken pairs. Every failure throws instead of returning: a not-found user
 * becomes NewUserException unless guest creation was asked for, and other errors become
 * ServerException.
 */
package com.dranotix.authenticationsdk.internal.external.data.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.HttpErrorCodes
import com.dranotix.authenticationsdk.internal.external.NewUserException
import com.dranotix.authenticationsdk.internal.external.ServerErrorResponse
import com.dranotix.authenticationsdk.internal.external.ServerException
import com.dranotix.authenticationsdk.internal.external.data.datasources.ExternalDataSource
import com.dranotix.authenticationsdk.internal.external.data.remote.api.ExternalAPI
import com.dranotix.authenticationsdk.internal.external.data.remote.request.ExternalExchangeRequest
import com.dranotix.authenticationsdk.internal.external.data.remote.response.ExternalExchangeResponse
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import retrofit2.Response

internal class ExternalNetworkDataSource(
    private val externalAPI: ExternalAPI,
    private val apiKey: String,
    private val headerBuilder: HeadersBuilder
) : ExternalDataSource {

    override suspend fun loginWithExternalToken(
        backendType: String,
        language: String,
        clientId: String,
        placementId: String,
        integratorId: String,
        externalToken: String,
        createExternalGuestUser: Boolean
    ): List<Pair<AuthSource, AuthToken>> {
        // The last argument tags the headers with this class's name, and the other five arguments
        // pass through from the caller unchanged.
        val headerMap = headerBuilder.build(
            backendType,
            language,
            clientId,
            placementId,
            integratorId,
            "ExternalNetworkDataSource"
        )

        val response: Response<ExternalExchangeResponse?> =
            externalAPI.externalExchange(
                headerMap,
                apiKey,
                ExternalExchangeRequest(externalToken)
            )

        val loginResponse = response.body()

        // A success status is not enough on its own. A successful reply with a null body falls to
        // the error branch, where it has no error body and throws ServerException with the HTTP
        // code and status message.
        return if (response.isSuccessful && loginResponse != null) {
            AuthToken.fromExternalAuthToken(loginResponse, true)
        } else {
            val parser = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
                .adapter(ServerErrorResponse::class.java)
            val errorBody = response.errorBody()?.string()
            // A parse failure gives null instead of an exception, so an unreadable error body
            // falls back to the HTTP status code and message below.
            val errorResponse = errorBody?.let { error -> runCatching { parser.fromJson(error) }.getOrNull() }

            errorResponse?.let {
                // A new user is signalled only when both the not-found code and this exact message
                // match and guest creation is off. With createExternalGuestUser true, the same
                // reply becomes a ServerException.
                if (errorResponse.responseCode == HttpErrorCodes.HTTP_NOT_FOUND &&
                    errorResponse.message.equals("The user is not found") &&
                    !createExternalGuestUser
                ) {
                    throw NewUserException
                }
                throw ServerException(it.responseCode, it.message)
            } ?: run {
                throw ServerException(response.code(), response.message())
            }
        }
    }
}
