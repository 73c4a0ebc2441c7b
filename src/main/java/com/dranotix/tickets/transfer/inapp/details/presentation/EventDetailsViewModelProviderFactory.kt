/*
 * Supplies EventDetailsViewModel instances to ViewModelProvider, passing along the two use cases
 * it was built with.
 */
package com.dranotix.tickets.transfer.inapp.details.presentation

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket

@StabilityInferred(parameters = 0)
internal class EventDetailsViewModelProviderFactory(
    private val acceptTicketUseCase: AcceptTicket,
    private val subscribeAcceptTicket: SubscribeAcceptTicket
) : ViewModelProvider.Factory {
    /**
     * Builds a new EventDetailsViewModel from the stored use cases and casts it to the requested
     * type T. ViewModelProvider calls this only when its store has no instance for the key.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EventDetailsViewModel(
            acceptTicketUseCase,
            subscribeAcceptTicket
        ) as T
    }
}
