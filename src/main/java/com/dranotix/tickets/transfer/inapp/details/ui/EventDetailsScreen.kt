/*
 * Connects the event-details and accept-polling LiveData to UI and flow callbacks for as long as
 * the given lifecycle owner is active. Each call to listenInvite or observePolling registers one
 * more observer. acceptTicket hands the request to the view model. A polling response with
 * ACCEPTED status starts polling, and a COMPLETED or FAILED status ends the flow and records that
 * outcome for the invite.
 */
package com.dranotix.tickets.transfer.inapp.details.ui

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelper
import com.dranotix.tickets.transfer.inapp.details.presentation.EventDetailsScreenState
import com.dranotix.tickets.transfer.inapp.details.presentation.EventDetailsViewModel
import com.dranotix.tickets.transfer.inapp.details.ui.interactions.EventDetailsFlowActions
import com.dranotix.tickets.transfer.inapp.details.ui.interactions.EventDetailsUIActions
import com.dranotix.tickets.transfer.inapp.polling.accept.AcceptTransferPollingViewModel
import com.dranotix.tickets.transfer.inapp.polling.response.PollingTransferStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
internal class EventDetailsScreen(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: EventDetailsViewModel,
    private val pollingModel: AcceptTransferPollingViewModel,
    private val uiActions: EventDetailsUIActions,
    private val flowActions: EventDetailsFlowActions,
) {

    fun listenInvite() {
        viewModel.eventDetails.observe(lifecycleOwner) {
            when (it) {
                is EventDetailsScreenState.Accepted -> {
                    flowActions.onTicketAccepted()
                }

                is EventDetailsScreenState.Error -> {
                    // The error is shown first and then the normal state is restored, which leaves
                    // the loading state set by Loading.
                    uiActions.showError(it.errorMsg)
                    uiActions.showNormalState()
                }

                // Idle, like any state not matched here, changes nothing on screen.
                EventDetailsScreenState.Idle -> {}
                EventDetailsScreenState.Loading -> {
                    uiActions.showLoading()
                }
                else -> {
                }
            }
        }
    }

    fun observePolling() {
        pollingModel.response.observe(lifecycleOwner) {
            when (it.acceptTransferStatus) {
                PollingTransferStatus.ACCEPTED -> {
                    // Polling starts with the key, rate, invite and source carried in this
                    // response; later responses reach this same observer.
                    pollingModel.startPolling(
                        it.pollingKey,
                        it.pollingRate,
                        it.inviteId,
                        it.source,
                    )
                }

                PollingTransferStatus.COMPLETED -> {
                    flowActions.onTicketAccepted()
                    // The helper call runs in a new main-thread scope that is not tied to the
                    // lifecycle owner, after onTicketAccepted has already been called.
                    CoroutineScope(Dispatchers.Main).launch {
                        AcceptTicketHelper.setInviteAcceptingDone(it.inviteId)
                    }
                }

                // FAILED also calls onTicketAccepted, so the flow leaves the screen just as it
                // does on success; only the outcome recorded for the invite differs.
                PollingTransferStatus.FAILED -> {
                    flowActions.onTicketAccepted()
                    CoroutineScope(Dispatchers.Main).launch {
                        AcceptTicketHelper.setInviteFailed(it.inviteId)
                    }
                }
                else -> {
                }
            }
        }
    }

    fun acceptTicket(
        inviteId: String,
        eventId: String,
        orderId: String?,
        source: EventSource,
    ) = viewModel.acceptTicket(inviteId, eventId, orderId = orderId, source = source)
}
