/*
 * Wraps one repository lookup of event details in a cold flow that emits Loading, then either
 * Success with the details or Error with a message. Every failure except coroutine cancellation is
 * also sent to the shared error handler before the Error is emitted.
 */
package com.dranotix.tickets.transfer.inapp.details.domain.interactors

import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.details.domain.repository.EventDetailsRepository

import java.io.IOException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.HttpException

internal class GetEventDetails(private val repository: EventDetailsRepository) {
    operator fun invoke(eventId: String, inviteId: String, source: EventSource): Flow<EventDetailsResult> =
        flow {
            emit(EventDetailsResult.Loading)
            // A null result is turned into an exception so it takes the same error path as a
            // failed call.
            val ticketsList = try {
                repository.getEventDetails(eventId, inviteId, source)
                    ?: throw NoSuchElementException("No details for event $eventId")
            } catch (e: Throwable) {
                // Rethrown so that cancelling the collector stops the flow instead of being
                // reported as an Error.
                if (e is CancellationException) throw e
                val errorCode: Int
                val errorMsg: String
                when (e) {
                    is HttpException -> {
                        errorCode = e.code()
                        errorMsg = e.message()
                    }
                    is IOException -> {
                        // For an exception without a cause, hashCode on null gives 0, so such a
                        // failure reports code 0.
                        errorCode = e.cause.hashCode()
                        errorMsg = e.message ?: ""
                    }
                    is Exception -> {
                        errorCode = e.cause.hashCode()
                        errorMsg = e.message ?: ""
                    }
                    else -> {
                        errorCode = 0
                        errorMsg = ""
                    }
                }
                HandlerErrorResponse.handlerError.sendErrorResponse(
                    ErrorResponse(
                        errorCode.toDouble(),
                        errorMsg
                    )
                )
                emit(EventDetailsResult.Error(errorMsg))
                // Skips the Success emit below, so the flow completes right after the Error.
                return@flow
            }
            emit(EventDetailsResult.Success(ticketsList))
        }
}
