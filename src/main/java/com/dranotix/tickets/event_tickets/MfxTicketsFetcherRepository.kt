/*
 * Fetches an event's secure tickets through the Retrofit Service declared inside the repository
 * and wraps the outcome in Either. fetchTickets reads an access token from TokenManager and the
 * member id from UserInfoManager. It passes them, with the global id, event id and NFC flag, to
 * getTickets. Any failure other than cancellation becomes an ErrorResponse for the shared error
 * handler, and the caller gets only an empty error value.
 */
package com.dranotix.tickets.event_tickets

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.Either
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import java.io.IOException

@StabilityInferred(parameters = 0)
class MfxTicketsFetcherRepository(
    private val service: MfxTicketsFetcherRepository.Service,
    private val tokenManager: TokenManager,
    private val userInfoManager: UserInfoManager
) : TicketsFetcherRepository {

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
        try {
            val accessToken = tokenManager.getAccessToken(TMLoginApi.BackendName.MICROFLEX)
            val memberId = userInfoManager.memberId
            // A null event id becomes an empty path segment, so the request goes to
            // events/securetickets/.json.
            val eventId = eventInfo.mEventId ?: ""
            val responseBody = service.getTickets(
                globalId,
                accessToken,
                memberId,
                eventId,
                isNfcSupported
            )
            return Either.Data(responseBody)
        } catch (e: Throwable) {
            // Rethrowing keeps coroutine cancellation working. CancellationException is an
            // Exception, so without this line it would be reported as a ticket error.
            if (e is CancellationException) throw e
            // The second branch catches every Exception. Only non-Exception throwables such as
            // Errors reach else and give a null code and message. For an HttpException with status
            // 404 the code is 404, sent as 404.0.
            val code = when (e) {
                is HttpException -> {
                    e.code()
                }
                is IOException, is Exception -> {
                    // A missing cause yields 0
                    e.cause.hashCode()
                }
                else -> null
            }
            val message = when (e) {
                is HttpException -> {
                    e.message()
                }
                is IOException, is Exception -> {
                    e.message
                }
                else -> null
            }
            val response = ErrorResponse(code?.toDouble(), message)
            HandlerErrorResponse.handlerError.sendErrorResponse(response)
            // The error details reach only the handler, and the returned error carries an empty
            // string.
            return Either.Error("")
        }
    }

    /**
     * Retrofit builds each call as a GET with a fixed X-Tmx-Service header and three per-call
     * headers. It puts eventId in the path and the NFC flag in a query parameter.
     */
    @JvmSuppressWildcards
    interface Service {
        /**
         * Given the event Id fetches the tickets from mfx microflex backend.
         * @param globalId
         * @param accessToken
         * @param memberId
         * @param eventId
         * @param nfcCapableDevice
         * @return TmxEventTicketsResponseBody
         */
        @GET("events/securetickets/{eventId}.json")
        @Headers("X-Tmx-Service:MICROFLEX")
        suspend fun getTickets(
            @Header("X-Tmx-Global-User-Id") globalId: String,
            @Header("Access-Token-Mfx") accessToken: String,
            @Header("x-microflex-member-id") memberId: String,
            @Path("eventId") eventId: String,
            @Query("nfcCapableDevice") nfcCapableDevice: Boolean
        ): TmxEventTicketsResponseBody
    }
}
