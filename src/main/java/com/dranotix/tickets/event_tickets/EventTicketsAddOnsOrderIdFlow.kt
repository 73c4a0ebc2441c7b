/*
 * Holds the latest add-ons ID in a process-wide StateFlow that updateOrderId updates and
 * collectors read.
 */
package com.dranotix.tickets.event_tickets

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object EventTicketsAddOnsOrderIdFlow {

    /**
     * Starts as an empty string, and as a StateFlow it skips an emit equal to the current value.
     */
    private val _moreTicketActionsState = MutableStateFlow("")

    val moreTicketActionsState: SharedFlow<String> = _moreTicketActionsState.asSharedFlow()

    suspend fun updateOrderId(orderId: String) {
        _moreTicketActionsState.emit(orderId)
    }
}
