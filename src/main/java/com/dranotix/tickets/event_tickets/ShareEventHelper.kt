/*
 * Builds a plain-text share intent for an event and opens the system chooser with it.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.util.DeviceIdUtils

/**
 * Shares the link to an event's page, with the event's name, through the apps the fan picks.
 */
object ShareEventHelper {

    fun shareUrl(context: Context?, eventInfo: TmxEventListModel.EventInfo) {
        // Without a context nothing is shared.
        context ?: return
        val url = "https://" + DeviceIdUtils.getLocaleUrlPart() + "/event/" + eventInfo.mEventId
        // listOfNotNull drops a null event name, so the shared text is then the link alone.
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, eventInfo.mEventName)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(eventInfo.mEventName, url).joinToString("\n"))
        context.startActivity(Intent.createChooser(send, eventInfo.mEventName))
    }
}
