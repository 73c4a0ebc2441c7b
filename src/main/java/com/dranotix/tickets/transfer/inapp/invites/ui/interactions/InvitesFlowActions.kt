/*
 * Navigation and event-list reload requests that the invites screen sends, including a reload that
 * skips the cache.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui.interactions

import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel

internal interface InvitesFlowActions {
    fun loadEvents()
    fun loadEventsSkipCache()
    fun goToDetailsScreen(event: EventDetailUIModel)
}
