/*
 * Builds web addresses for transferring, selling or viewing an order, and turns each into an
 * Intent through TransferSellOrdersWebView. Each Intent carries the configured cookie name, the
 * fixed tag "SOTC", the event id and the optional event source. All three actions append the same
 * mobile query string.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.util.LocaleHelper

class TicketsTransferSellOrderHandler(private val baseHostUrl: String, private val cookieName: String, private val eventSource: EventSource?) : TransferSellOrderHandler  {
    override fun transfer(
        context: Context,
        eventId: String,
        encodedOrderId: String?
    ): Intent {
        // For base host "h", event "E1" and order "O2", this gives
        // h/user/events/details/transfer/E1/O2 followed by the query string. The ids are inserted
        // exactly as given.
        val url = baseHostUrl+"/user/events/details/transfer/"+eventId+"/"+encodedOrderId+getMobileParameters(context)
        return TransferSellOrdersWebView.openWebWithCookie(context, cookieName, url, "SOTC", eventId, eventSource)
    }

    override fun sell(
        context: Context,
        eventId: String,
        encodedOrderId: String?
    ): Intent {
        val url = baseHostUrl+"/user/events/sell/"+eventId+"/"+encodedOrderId+getMobileParameters(context)
        return TransferSellOrdersWebView.openWebWithCookie(context, cookieName, url, "SOTC", eventId, eventSource)
    }

    override fun order(
        context: Context,
        eventId: String,
        encodedOrderId: String?
    ): Intent {
        val url = baseHostUrl+"/user/events/upcoming/details/"+eventId+"/"+encodedOrderId+getMobileParameters(context)
        return TransferSellOrdersWebView.openWebWithCookie(context, cookieName, url, "SOTC", eventId, eventSource)
    }

    private fun getMobileParameters(context: Context): String{
        // Marks the page as opened from the Android app, grants all consent categories and
        // vendors, and ends with the web locale from LocaleHelper.
        return "?f_app=true&consent_categories=all&consent_vendors=all&client_platform=android&language=" + LocaleHelper.getLocaleForWeb(
            context
        )
    }
}
