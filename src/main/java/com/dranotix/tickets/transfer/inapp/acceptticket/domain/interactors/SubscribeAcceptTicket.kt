/*
 * Turns the repository's stream of accept-ticket progress updates into domain results, mapping
 * each update's loading type to the matching SubscribeAcceptTicketResult. The class is called like
 * a function, and callers collect the flow it returns.
 */
package com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors

import com.dranotix.tickets.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelperModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

internal class SubscribeAcceptTicket(
    private val repository: AcceptTicketRepository
) {
    suspend operator fun invoke(): Flow<SubscribeAcceptTicketResult> {
        repository.subscribe().apply {
            // mapLatest cancels the mapping of an earlier update when a newer one arrives, and the
            // return inside apply hands back the mapped flow.
            return mapLatest {
                when (it.loadingType) {
                    AcceptTicketHelperModel.LoadingType.LOADING ->
                        SubscribeAcceptTicketResult.Loading(it.inviteId)
                    AcceptTicketHelperModel.LoadingType.LOADING_COMPLETE ->
                        SubscribeAcceptTicketResult.LoadingComplete(it.inviteId)
                    AcceptTicketHelperModel.LoadingType.DONE ->
                        SubscribeAcceptTicketResult.Success(it.inviteId)
                    // A failed update drops the invite id and carries a fixed message instead.
                    AcceptTicketHelperModel.LoadingType.FAILED ->
                        SubscribeAcceptTicketResult.Failed("Transfer Failed")
                }
            }
        }
    }
}
