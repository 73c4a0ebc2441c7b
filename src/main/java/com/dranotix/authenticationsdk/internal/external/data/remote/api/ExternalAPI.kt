/*
 * Declares the Retrofit call for the external-token exchange: a POST whose headers come from a map
 * the caller builds, with the API key sent as the apikey query parameter and the request object as
 * the body.
 */
package com.dranotix.authenticationsdk.internal.external.data.remote.api

import com.dranotix.authenticationsdk.internal.external.data.remote.request.ExternalExchangeRequest
import com.dranotix.authenticationsdk.internal.external.data.remote.response.ExternalExchangeResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ExternalAPI {

    @POST("accounts/external-authentication/exchange")
    suspend fun externalExchange(
        @HeaderMap headers: Map<String, String>,
        @Query("apikey") apiKey: String,
        @Body data: ExternalExchangeRequest
    ): Response<ExternalExchangeResponse?>
}
