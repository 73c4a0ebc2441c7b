/*
 * Retrofit endpoints for reading one assign's event details and for accepting the assign, both
 * sending isArchtics as a header. Fetching returns the parsed body directly, so Retrofit throws on
 * an error status. Accepting returns the raw Response, so the caller has to inspect the status
 * code.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model.AssignDetailsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

internal interface AssignDetailsService {

    @GET("member/assigns/{assignId}/events/{eventId}.json")
    suspend fun getAssignDetails(
        @Header("isArchtics") isArchtics: Boolean,
        @Path("eventId") eventId: String,
        @Path("assignId") assignId: String,
    ): AssignDetailsResponse

    /**
     * eventId goes in the query string rather than the path, e.g. assign/42.json?eventId=7.
     */
    @PATCH("assign/{assignId}.json")
    suspend fun acceptAssign(
        @Header("isArchtics") isArchtics: Boolean,
        @Path("assignId") assignId: String,
        @Query("eventId") eventId: String
    ): Response<Unit>
}
