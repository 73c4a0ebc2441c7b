/*
 * Builds the subtitle for placeholder tickets by combining the event's formatted date with its
 * venue.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import com.dranotix.tickets.R
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.util.DateUtil

/**
 * A helper class to provide some fake ticket properties to get a realistic look.
 */
internal class TmxFakeTicketHelper(
    private val context: Context,
    private val eventInfo: TmxEventListModel.EventInfo
) {

    fun prepareEventDateTimeDescription(): String {
        val formattedDate = DateUtil.getFormattedDate(context, eventInfo.mEventDate)

        return when {
            // When both are present they are formatted through tickets_event_date_venue. A date
            // alone is returned as is. Otherwise the venue is used, or an empty string when the
            // venue is null.
            formattedDate.isNullOrEmpty().not() && eventInfo.mEventVenue.isNullOrEmpty().not() ->
                context.getString(
                    R.string.tickets_event_date_venue, formattedDate, eventInfo.mEventVenue
                )
            formattedDate.isNullOrEmpty().not() -> formattedDate!!
            else -> eventInfo.mEventVenue ?: ""
        }
    }
}
