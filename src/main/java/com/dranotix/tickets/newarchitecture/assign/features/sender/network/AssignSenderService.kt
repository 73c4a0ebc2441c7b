/*
 * Declares the Retrofit endpoints for creating and cancelling an assignment; both send isArchtics
 * as a request header.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.network

import com.dranotix.tickets.newarchitecture.assign.features.sender.network.model.AssignRequest
import com.dranotix.tickets.newarchitecture.assign.features.sender.network.model.AssignResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AssignSenderService {
    /**
     * Serializes the request as the body and returns the parsed body directly.
     */
    @POST("assigns.json")
    suspend fun assignTickets(
        @Header("isArchtics") isArchtics: Boolean,
        @Body request: AssignRequest,
    ): AssignResponse

    /**
     * assignId fills the path segment and eventId becomes a query parameter; the raw Response is
     * returned, so a non-2xx status does not throw.
     */
    @DELETE("assign/{assignId}.json")
    suspend fun cancelAssign(
        @Header("isArchtics") isArchtics: Boolean,
        @Path("assignId") assignId: String,
        @Query("eventId") eventId: String
    ): Response<Unit>
}
