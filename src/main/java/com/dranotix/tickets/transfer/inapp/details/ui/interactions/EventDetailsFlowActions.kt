package com.dranotix.tickets.transfer.inapp.details.ui.interactions

/**
 * Navigation requests that the transfer details screen sends to its host.
 */
internal interface EventDetailsFlowActions {
    fun onTicketAccepted()
}
