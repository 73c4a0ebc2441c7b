/*
 * Forwards each invites flow request to the event list view it wraps. Both load methods call
 * refreshEventList and differ only in the flag: loadEvents passes false and loadEventsSkipCache
 * passes true. Opening details passes the view and the event to the details activity's
 * newInstance.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui.interactions

import com.dranotix.tickets.eventlist.TmxEventListView
import com.dranotix.tickets.transfer.inapp.details.TransferInAppDetailsActivity
import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel

internal class InvitesFlowActionsImpl(private val fragment: TmxEventListView) : InvitesFlowActions {

    override fun loadEvents() {
        fragment.refreshEventList(false)
    }

    override fun loadEventsSkipCache() {
        fragment.refreshEventList(true)
    }

    override fun goToDetailsScreen(event: EventDetailUIModel) {
        TransferInAppDetailsActivity.newInstance(fragment, event)
    }
}
