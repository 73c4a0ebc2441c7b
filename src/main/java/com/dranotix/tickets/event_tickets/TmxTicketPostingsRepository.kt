/*
 * Fetches resale posting items for an event through a Retrofit service and wraps the result in an
 * Either. Success returns the parsed list as Either.Data. Failures are turned into an error code
 * and message, sent to the shared error handler, and reported to the caller as Either.Error.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody
import com.dranotix.tickets.util.Either

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

class TmxTicketPostingsRepository(
    private val service: Service
) : TicketPostingsRepository {

    interface Service {
        /**
         * Every request carries the isArchtics header, and the event id is sent as the event_id
         * query parameter.
         */
        @Headers("isArchtics: true")
        @GET("postings/postings")
        suspend fun getPostingTickets(@Query("event_id") eventId: String): List<TmxPostingDetailsResponseBody.TmxPostingItem>
    }

    override suspend fun fetchPostingTickets(eventId: String): Either<String, List<TmxPostingDetailsResponseBody.TmxPostingItem>> {

        var errorMessage = ""
        var errorCode = 0
        // Every failure except cancellation, including throwables that are not Exceptions, goes to
        // the shared error handler; the caller only gets an Either.Error with an empty message.
        try {
            return Either.Data(
                service.getPostingTickets(
                    eventId = eventId
                )
            )
        } catch (e: Throwable) {
            // Rethrown so that coroutine cancellation propagates instead of being reported as a
            // failure.
            if (e is CancellationException) throw e
            when (e) {
                is IOException -> {
                    // The hashCode of a null cause is 0, so an IOException without a cause reports
                    // code 0.
                    errorCode = e.cause.hashCode()
                    errorMessage = e.message ?: ""

                }
                is HttpException -> {
                    // HttpException is not an IOException, so HTTP status errors land here with
                    // the response code and status message.
                    errorCode = e.code()
                    errorMessage = e.message()
                }
                is Exception -> {
                    errorCode = e.cause.hashCode()
                    errorMessage = e.message ?: ""
                }
                else -> {}
            }
            // Throwables that are not Exceptions reach this point with code 0 and an empty
            // message.
            HandlerErrorResponse.handlerError.sendErrorResponse(
                ErrorResponse(errorCode.toDouble(), errorMessage)
            )
            return Either.Error("")
        }
    }
}
