package com.dranotix.tickets.eventlist

import android.content.Context
import android.view.View

/**
 * Callback for opening help about the event with the given id. The event menu's copy-link,
 * share and buy/sell items do nothing unless an implementation overrides them.
 */
interface ContextMenuListener {
    fun openHelp(context: Context, eventId: String)

    fun onItemCopyURL(view: View, link: String) {}

    fun onItemSendURL(view: View, eventInfo: TmxEventListModel.EventInfo) {}

    fun onItemBuySellTickets(view: View, link: String) {}
}
