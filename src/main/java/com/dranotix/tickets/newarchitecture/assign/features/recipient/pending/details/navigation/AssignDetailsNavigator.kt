/*
 * Navigation actions: close, open my tickets for an event, or a URL.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.navigation

interface AssignDetailsNavigator {
    fun close()
    fun toMyTicketsScreen(eventId: String)
    fun goToLearnMore(url: String)
}
