/*
 * Wraps one invite acceptance in a cold flow that emits Loading and then at most one final result.
 * After the repository call, the source decides the outcome. For HOST, the invite either finishes
 * at once or its polling key and rate go to the polling view model. ARCHTICS succeeds directly,
 * and other sources emit nothing more. Failures go to the global error handler and become an Error
 * result, while cancellation only resets the helper's loading state and is rethrown.
 */
package com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors

import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelper
import com.dranotix.tickets.transfer.inapp.polling.AcceptInviteResponse
import com.dranotix.tickets.transfer.inapp.polling.accept.AcceptTransferPollingViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class AcceptTicket(
    private val repository: AcceptTicketRepository,
    private val pollingModel: AcceptTransferPollingViewModel
) {
    operator fun invoke(
        inviteId: String,
        eventId: String,
        orderId: String?,
        source: EventSource
    ): Flow<AcceptTicketResult> =
        flow {
            emit(AcceptTicketResult.Loading)
            val result: AcceptTicketResult? = try {
                // A null response falls back to a value that passes the no-polling check below, so
                // a HOST acceptance then reports Success at once.
                val response = repository.acceptTicket(inviteId, eventId, orderId, source) ?: AcceptInviteResponse("", 0L)
                when (source) {
                    EventSource.HOST -> {
                        // Without polling data the invite is marked done right away
                        if (response.pollingKey.isEmpty() && response.pollingRate == 0L) {
                            AcceptTicketHelper.setInviteAcceptingDone(inviteId)
                            AcceptTicketResult.Success
                        } else {
                            // When polling starts, this flow emits no final result and the outcome
                            // is left to the polling view model.
                            pollingModel.startPolling(
                                response.pollingKey,
                                response.pollingRate,
                                inviteId,
                                source
                            )
                            null
                        }
                    }

                    EventSource.ARCHTICS -> {
                        AcceptTicketResult.Success
                    }

                    else -> {
                        // do nothing
                        null
                    }
                }
            } catch (c: CancellationException) {
                // Resetting the loading state before rethrowing keeps the invite from staying
                // marked as loading when the collector is cancelled.
                AcceptTicketHelper.setInviteLoadingComplete(inviteId)
                throw c
            } catch (t: Throwable) {
                // statusCode is the hash code of the throwable's cause as a Double, 0.0 when there
                // is no cause.
                HandlerErrorResponse.handlerError.sendErrorResponse(
                    ErrorResponse(
                        statusCode = t.cause.hashCode().toDouble(),
                        description = t.localizedMessage
                    )
                )
                AcceptTicketHelper.setInviteLoadingComplete(inviteId)
                AcceptTicketResult.Error(t.toString(), inviteId)
            }
            // Skipping null leaves Loading as the last value the collector sees for HOST polling
            // and for unknown sources.
            result?.let { emit(it) }
        }
}
