/*
 * Fetches the secure tickets for a host event from a Retrofit endpoint and wraps the outcome in an
 * Either. The host orders on the event info are turned into query parameters, and optional
 * device-key values are added only when they are present. Any failure other than coroutine
 * cancellation is reported through the shared HandlerErrorResponse handler, and the caller gets
 * back an Either.Error.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.util.Either
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.QueryMap

class HostTicketsFetcherRepository(private val service: Service) : TicketsFetcherRepository {
    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        globalId: String,
        isNfcSupported: Boolean,
        deviceKeyId: String?,
        deviceKeySignature: String?,
        packageName: String?,
        token: String?,
        coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> = try {
        val orderAndTapIds by lazy {
            val orderIds = mutableListOf<String>()
            val tapOrderIds = mutableListOf<String>()

            eventInfo.mHostOrders?.forEach {
                it.mOrderId?.let(orderIds::add)
                it.mLegacyOrderId?.let(tapOrderIds::add)
            }

            Pair(orderIds, tapOrderIds)
        }

        val queries = mutableMapOf<String, String>().apply {
            // joinToString uses its default ", " separator, so ids A and B are sent as "A, B". An
            // empty list is sent as an empty string.
            put("orderIds[]", orderAndTapIds.first.joinToString())
            put("tapOrderIds[]", orderAndTapIds.second.joinToString())
            // The tap event id is sent only for a series child whose id is not blank. Otherwise
            // the literal text "null" is sent.
            put("tapEventIds[]", (eventInfo.tapEventId?.takeIf {
                it.isNotBlank() && eventInfo.isSeriesChild
            }) ?: "null")
            put("nfcCapableDevice", isNfcSupported.toString())
            if (deviceKeyId != null) {
                put("deviceKeyId", deviceKeyId)
            }
            if (deviceKeySignature != null) {
                put("deviceKeySignature", deviceKeySignature)
            }
        }
        val result = service.getTickets(globalId, token, packageName, eventId = eventInfo.mEventId ?: "", options = queries)
        Either.Data(result)
    } catch (exception: Throwable) {
        // Cancellation is rethrown so that cancelling the caller's coroutine still propagates and
        // is not reported as a fetch error.
        if (exception is CancellationException) throw exception
        var code = 0
        var message = ""

        // A Throwable that is not an Exception matches neither branch, so it is reported with code
        // 0 and an empty message.
        when (exception) {
            is HttpException -> {
                code = exception.code()
                message = exception.message()
            }
            is IOException, is Exception -> {
                code = exception.cause.hashCode()
                message = exception.message.orEmpty()
            }
        }

        // The failure details leave through the shared handler only, because the returned Error
        // carries none of them.
        HandlerErrorResponse.handlerError.sendErrorResponse(ErrorResponse(code.toDouble(), message))
        Either.Error("")
    }

    interface Service {
        @GET("events/securetickets/{eventId}.json")
        suspend fun getTickets(
            @Header("X-Tmx-Global-User-Id") globalId: String?,
            @Header("x-play-integrity-token") integrityToken: String?,
            @Header("x-play-integrity-package-name") packageName: String?,
            @Path("eventId") eventId: String?,
            @QueryMap options: Map<String, String>
        ): TmxEventTicketsResponseBody
    }
}
