/*
 * Callback contract that reports either the converted tickets of one order or an error message.
 */
package com.dranotix.tickets

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

interface EventTicketsListener {

    fun onEventTicketsSuccess(tickets: MutableList<TmxEventTicketsResponseBody.EventTicket>)

    fun onEventTicketsFailure(error: String?)
}
