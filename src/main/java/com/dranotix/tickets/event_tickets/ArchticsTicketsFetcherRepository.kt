/*
 * Fetches an event's secure tickets through a Retrofit service and wraps the outcome in Either.
 * The query map carries the NFC flag and any device key values. On failure, the status and message
 * go to the shared HandlerErrorResponse handler, and the caller gets Either.Error with an empty
 * string. The caller therefore never sees the failure details directly.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.util.Either
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap
import java.io.IOException

class ArchticsTicketsFetcherRepository(private val service: Service) : TicketsFetcherRepository {

    interface Service {

        /**
         * The isArchtics header is fixed. The global id, integrity token and package name go as
         * headers, eventId fills the path, and the map entries become query parameters.
         */
        @GET("events/securetickets/{eventId}.json")
        @Headers("isArchtics: true")
        suspend fun getTickets(@Header("X-Tmx-Global-User-Id") globalId: String,
                               @Header("x-play-integrity-token") integrityToken: String?,
                               @Header("x-play-integrity-package-name") packageName: String?,
                               @Path("eventId") eventId: String,
                               @QueryMap options: Map<String, String>): TmxEventTicketsResponseBody
    }

    override suspend fun fetchTickets(eventInfo: TmxEventListModel.EventInfo,
                                      globalId: String,
                                      isNfcSupported: Boolean,
                                      deviceKeyId: String?,
                                      deviceKeySignature: String?,
                                      packageName: String?,
                                      token: String?,
                                      coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> {
        try {
            // nfcCapableDevice is always sent as "true" or "false". Each device key entry is added
            // only when non-null, so deviceKeyId "k1" with a null signature gives two parameters.
            val queryParams = mutableMapOf("nfcCapableDevice" to isNfcSupported.toString()).apply {
                deviceKeyId?.let {
                    put("deviceKeyId", it)
                }
                deviceKeySignature?.let {
                    put("deviceKeySignature", it)
                }
            }

            // A null mEventId is sent as an empty path segment.
            val body = service.getTickets(globalId, token, packageName, eventInfo.mEventId ?: "", queryParams)
            return Either.Data(body)
        } catch (ex: Throwable) {
            // Cancellation is rethrown so a cancelled caller stops instead of receiving an error
            // result.
            if (ex is CancellationException) throw ex
            var statusCode = 0
            var messageError = ""
            // HTTP failures report the response code, e.g. 404, with Retrofit's message. Other
            // Exceptions report the hash code of their cause, or 0 with no cause. Throwables that
            // are not Exceptions keep 0 and an empty message.
            if (ex is HttpException) {
                statusCode = ex.code()
                messageError = ex.message()
            } else if (ex is IOException || ex is Exception) {
                statusCode = ex.cause?.hashCode() ?: 0
                messageError = ex.message ?: ""
            }
            // The integer status is widened to Double because ErrorResponse takes that type.
            HandlerErrorResponse.handlerError.sendErrorResponse(ErrorResponse(statusCode.toDouble(), messageError))
            return Either.Error("")
        }
    }
}
