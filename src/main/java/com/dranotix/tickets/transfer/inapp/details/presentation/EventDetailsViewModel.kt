/*
 * Runs the ticket-accept use case and turns each result it emits into a screen state published
 * through LiveData. acceptTicket launches a coroutine on the IO dispatcher that collects the use
 * case's flow. Each Loading, Success or Error result is mapped to the matching
 * EventDetailsScreenState for observers.
 */
package com.dranotix.tickets.transfer.inapp.details.presentation

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.AcceptTicketResult
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
internal class EventDetailsViewModel(
    private val acceptTicketUseCase: AcceptTicket,
    private val subscribeAcceptTicket: SubscribeAcceptTicket
) : ViewModel() {

    /**
     * Only this class writes to it. It starts with no value, so observers get nothing until the
     * accept flow first emits.
     */
    private val _eventDetails = MutableLiveData<EventDetailsScreenState>()
    val eventDetails: LiveData<EventDetailsScreenState> = _eventDetails

    // NonCancellable lets the accept request finish even if the view model scope is cancelled
    fun acceptTicket(inviteId: String, eventId: String, orderId: String?, source: EventSource): Job =
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            // Results are mapped in the order they are emitted. The returned Job stays active
            // until the flow completes.
            acceptTicketUseCase.invoke(inviteId, eventId, orderId, source).collect { result ->
                when (result) {
                    is AcceptTicketResult.Error -> _eventDetails.postValue(
                        EventDetailsScreenState.Error(
                            result.errorMsg,
                            inviteId
                        )
                    )

                    // postValue hands the value to the main thread. If several values are posted
                    // before it runs, only the last is delivered, so a quick Success can hide
                    // Loading.
                    AcceptTicketResult.Loading -> _eventDetails.postValue(
                        EventDetailsScreenState.Loading
                    )

                    AcceptTicketResult.Success -> _eventDetails.postValue(
                        EventDetailsScreenState.Accepted
                    )
                }
            }
        }

}
