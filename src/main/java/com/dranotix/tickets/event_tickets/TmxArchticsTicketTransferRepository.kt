/*
 * Fetches Archtics transfer tickets for one input string and wraps the result in Either.Data. On
 * failure it derives an error code and message from the exception type and sends them to
 * HandlerErrorResponse. Coroutine cancellation is rethrown so callers still stop.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import com.dranotix.tickets.util.Either
import java.io.IOException
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException

class TmxArchticsTicketTransferRepository(
    private val service: TicketTransferRepository.Service
) : TicketTransferRepository<String> {

    /**
     * Every Throwable but cancellation is caught, reported to the shared error handler, and
     * returned as Either.Error with an empty string.
     */
    override suspend fun fetchTransferTickets(input: String):
            Either<String, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>> = try {
        Either.Data(service.getArchticsTransferTickets(input))
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        val errorCode: Int
        var errorMessage = ""

        // An HttpException with status 404 gives code 404.0 and its status message. Any other
        // Exception uses the hash code of its cause, or 0 when there is no cause, together with
        // its message. Throwables that are not Exceptions get 0 and an empty message.
        when (e) {
            is HttpException -> {
                errorCode = e.code()
                errorMessage = e.message()
            }
            is IOException, is Exception -> {
                errorCode = e.cause?.hashCode() ?: 0
                errorMessage = e.message ?: ""
            }
            else -> {
                errorCode = 0
                errorMessage = ""
            }
        }

        val errorResponse = ErrorResponse(errorCode.toDouble(), errorMessage)
        HandlerErrorResponse.handlerError.sendErrorResponse(errorResponse)

        Either.Error("")
    }
}
