/*
 * Retrofit endpoint definition that fetches the pending assigns list as a suspend call.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model.PendingAssignResponse
import retrofit2.http.GET
import retrofit2.http.Headers

interface PendingAssignsService {

    /**
     * Adds a fixed isBoth header to every request; the path is resolved against the Retrofit base
     * URL.
     */
    @Headers("isBoth: true")
    @GET("assigns/pending.json")
    suspend fun getPendingAssigns(): List<PendingAssignResponse>

}
