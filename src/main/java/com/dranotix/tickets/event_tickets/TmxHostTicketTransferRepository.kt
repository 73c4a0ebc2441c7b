/*
 * Fetches host transfer tickets by sending the whole list of strings to the service as one string.
 * Any Exception other than cancellation is reported to HandlerErrorResponse, using the cause's
 * hash code and the localized message. It then comes back as an Either.Error holding an empty
 * string.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import com.dranotix.tickets.util.Either
import kotlinx.coroutines.CancellationException

class TmxHostTicketTransferRepository(
    private val service: TicketTransferRepository.Service
) : TicketTransferRepository<List<String>> {

    override suspend fun fetchTransferTickets(input: List<String>):
            Either<String, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>> = try {
        // joinToString uses its default separator, so ["a", "b"] becomes "a, b".
        val inputStr = input.joinToString()
        Either.Data(service.getHostTransferTickets(inputStr))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        val errorCode = e.cause?.hashCode() ?: 0
        val errorResponse = ErrorResponse(errorCode.toDouble(), e.localizedMessage)
        HandlerErrorResponse.handlerError.sendErrorResponse(errorResponse)

        Either.Error("")
    }
}
