/*
 * Retrofit call posting binding data to binding/complete, returning the reply as a string.
 */
package com.dranotix.tickets.safetix

import retrofit2.http.Body
import retrofit2.http.POST

interface GoogleBindingService {
    @POST("binding/complete")
    suspend fun googleBingingComplete(@Body googleBindingData: GoogleBindingData): String
}
