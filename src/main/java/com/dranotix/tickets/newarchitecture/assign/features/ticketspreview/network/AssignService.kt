/*
 * Declares a Retrofit suspend GET of assigns.json that sends the event id as a query parameter and
 * an isArchtics header, and returns a nullable list of assign records.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network

import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignResponseArchtics
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface AssignService {
    @Headers("isArchtics: true")
    @GET("assigns.json")
    suspend fun getArchticsAssigns(@Query("eventId") eventId: String): List<AssignResponseArchtics>?
}
