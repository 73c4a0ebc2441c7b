/*
 * Fetches an event's tickets by sending one request per host order at the same time and merging
 * the successful responses. fetchTickets builds query parameters for each order, starts each call
 * through makeGetTicketsCallAsync in the caller's scope, then waits for all of them. It folds
 * their ticket, voided-order and polling-order lists into one body, while failed calls are
 * reported and add nothing.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.util.Either
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import retrofit2.HttpException

class OneByOneHostTicketsFetcherRepo(private val service: HostTicketsFetcherRepository.Service) :
    TicketsFetcherRepository {
    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        globalId: String,
        isNfcSupported: Boolean,
        deviceKeyId: String?,
        deviceKeySignature: String?,
        packageName: String?,
        token: String?,
        coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> {
        // One request per host order; the results are merged into a single body.
        val asyncTickets = mutableListOf<Deferred<Either<String, TmxEventTicketsResponseBody>>>()
        // Missing order ids are sent as empty strings, and tapEventIds carries the literal text
        // "null" unless the event is a series child with a non-blank tap id.
        eventInfo.mHostOrders?.forEach { orderInfo ->
            val queryParams = mutableMapOf(
                "orderIds[]" to (orderInfo.mOrderId ?: ""),
                "tapOrderIds[]" to (orderInfo.mLegacyOrderId ?: ""),
                "tapEventIds[]" to (eventInfo.tapEventId?.takeIf { it.isNotBlank() && eventInfo.isSeriesChild }
                    ?: "null"),
                "nfcCapableDevice" to isNfcSupported.toString()
            ).also { params ->
                deviceKeyId?.let { deviceKeyIdNotNullHich -> params["deviceKeyId"] = deviceKeyIdNotNullHich }
                // Device key fields are added only when non-null, so a missing key leaves the
                // parameter out instead of sending an empty value.
                deviceKeySignature?.let { deviceKeySignatureNotNullHich ->
                    params["deviceKeySignature"] =
                        deviceKeySignatureNotNullHich
                }
            }
            // Each call starts at once in the caller's coroutineScope, so all orders are requested
            // together and cancelling that scope cancels pending calls.
            asyncTickets.add(
                makeGetTicketsCallAsync(
                    globalId,
                    token,
                    packageName,
                    eventInfo.mEventId ?: "",
                    queryParams,
                    coroutineScope
                )
            )
        }

        // With no host orders nothing is awaited and an empty body is returned.
        val ticketsResults = asyncTickets.awaitAll()
        val asyncCallsResult = TmxEventTicketsResponseBody().apply {
            // Error results are skipped, so the returned value is always Data even when every call
            // failed.
            ticketsResults.forEach { asyncCallResult ->
                asyncCallResult.wrap(
                    onError = {},
                    onSuccess = { responseBody ->
                        responseBody.tickets?.let { tickets?.addAll(it) }
                        responseBody.voidedOrders?.let { voidedOrders?.addAll(it) }
                        responseBody.pollingOrders?.let { pollingOrders?.addAll(it) }
                        this
                    }
                )
            }
        }.let { Either.Data(it) }

        return asyncCallsResult
    }

    private suspend fun makeGetTicketsCallAsync(
        globalId: String?,
        token: String?,
        packageName: String?,
        eventId: String?,
        queries: Map<String, String>,
        coroutineScope: CoroutineScope
    ): Deferred<Either<String, TmxEventTicketsResponseBody>> = coroutineScope.async {
        try {
            Either.Data(
                service.getTickets(
                    globalId,
                    token,
                    packageName,
                    eventId,
                    queries
                )
            )
        } catch (error: Throwable) {
            // Cancellation is rethrown so the scope sees it instead of it being reported as a
            // failure.
            if (error is CancellationException) throw error
            // HTTP errors give their status code, other exceptions give their cause's hash code (0
            // for a null cause), and any other throwable gives 0 and an empty description.
            val (errorCode, errorDescription) = when (error) {
                is HttpException -> error.code() to error.message()
                is IOException -> error.cause.hashCode() to (error.message ?: "")
                is Exception -> error.cause.hashCode() to (error.message ?: "")
                else -> 0 to ""
            }
            // The code is sent as a Double, so HTTP 404 becomes 404.0.
            HandlerErrorResponse.handlerError.sendErrorResponse(
                ErrorResponse(
                    statusCode = errorCode.toDouble(), description = errorDescription
                )
            )

            Either.Error("")
        }
    }
}
