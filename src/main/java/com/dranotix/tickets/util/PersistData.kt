/*
 * Saves chosen IDs into the calling activity's own private preferences.
 */
package com.dranotix.tickets.util

import android.app.Activity
import android.content.Context
import com.dranotix.tickets.eventlist.TmxEventListModel

fun Activity.persistEventId(eventItem: TmxEventListModel.EventInfo?) {
    this.getPreferences(Context.MODE_PRIVATE)?.run {
        val editor = edit()

        // The host event ID wins over the tap ID, which wins over the event ID. If all are empty,
        // or eventItem is null, nothing is written and any earlier value stays.
        when {
            !eventItem?.mHostEventId.isNullOrEmpty() -> {
                editor.putString("JUMPTOEVENT_search_string", eventItem?.mHostEventId)
            }
            !eventItem?.tapEventId.isNullOrEmpty() -> {
                editor.putString("JUMPTOEVENT_search_string", eventItem?.tapEventId)
            }
            !eventItem?.mEventId.isNullOrEmpty() -> {
                editor.putString("JUMPTOEVENT_search_string", eventItem?.mEventId)
            }
        }
        editor.apply()
    }
}

fun Activity.persistTicketId(ticketId: String) {
    val activity = this

    with(activity) {
        this.getPreferences(Context.MODE_PRIVATE)?.run {
            val editor = edit()
            // An empty ticketId writes nothing, leaving any previously stored value in place.
            if (ticketId.isNotEmpty()) {
                editor.putString("ticket_to_select", ticketId)
            }
            editor.apply()
        }
    }
}
