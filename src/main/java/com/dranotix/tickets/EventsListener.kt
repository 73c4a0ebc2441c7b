/*
 * Callback contract that delivers the parsed event list or an error message.
 */
package com.dranotix.tickets

import com.dranotix.tickets.eventlist.TmxEventListResponseBody

interface EventsListener {

    fun onEventsSuccess(events: MutableList<TmxEventListResponseBody.TmEvent>)

    fun onEventsFailure(error: String?)
}
