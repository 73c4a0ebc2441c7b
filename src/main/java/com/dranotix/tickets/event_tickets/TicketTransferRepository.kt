/*
 * Declares a suspending lookup of transfer details keyed by an input of type I. It also declares a
 * Retrofit service with two GET calls on transfers.json: one by eventId with an isArchtics header,
 * and one by an orderIds[] query.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import com.dranotix.tickets.util.Either

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface TicketTransferRepository<I> {

    suspend fun fetchTransferTickets(input: I): Either<String, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>>

    interface Service {

        @GET("transfers.json")
        @Headers("isArchtics: true")
        suspend fun getArchticsTransferTickets(
            @Query("eventId")
            eventId: String
        ): List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>

        @GET("transfers.json")
        suspend fun getHostTransferTickets(
            @Query("orderIds[]")
            orderIds: String
        ): List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>
    }

}
