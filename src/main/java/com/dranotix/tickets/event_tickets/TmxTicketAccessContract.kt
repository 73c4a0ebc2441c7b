/*
 * Declares the view and presenter roles for a paged ticket access screen. The presenter is started
 * with a Context, tracks the current page through updateTicketPosition and onPageChanged, and
 * pushes tickets, titles, colours, background images and alert messages to the view.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context

import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket

interface TmxTicketAccessContract {

    interface View {
        /**
         * The initial list may be null, while refreshTickets and displayTicketsWithAddedValue take
         * a non-null list.
         */
        fun displayTickets(availableTickets: List<EventTicket>?, ticketPosition: Int)
        fun displayBackgroundImage(imageUrl: String)
        fun displayAlertMessage(alertMessageResponseObject: TmxAlertMessageResponseObject)
        fun openHelp(eventTicket: EventTicket?)
        fun displayPageNavigation(display: Boolean)
        fun sendAnalytics(eventTicket: EventTicket?)
        fun displayVipColor(vipColor: Int)
        fun updateEventTitle(eventName: String?)
        fun displayTicketsWithAddedValue(tabTitles: Array<String>, availableTickets: List<EventTicket>, ticketPosition: Int)
        fun refreshTickets(eventTickets: List<EventTicket>)
        fun handleBackPressed(currentPosition: Int)
        fun displayEventTitle(eventName: String?, eventDate: String, eventVenue: String?)
        fun setTicketsBrandingColor()
        fun displayVoucherTab(hasSafetixAndVoucher: Boolean)
    }

    interface Presenter {
        fun start(context: Context)
        fun updateTicketPosition(currentItem: Int)
        fun onPageChanged()
        fun onHelpPressed()
        fun swapTickets(eventTickets: List<EventTicket>)
        /**
         * Takes the image URL and the colour Int together, the same values that View receives
         * separately through displayBackgroundImage and displayVipColor.
         */
        fun onBackgroundChanged(imageUrl: String, vipColor: Int)
        fun onBackPressed(currentPosition: Int)
        fun setTicketsBrandingColor(context: Context)
        fun checkIfAlertMessageRequested(context: Context)
        fun checkSecureTicketAndVoucher()
    }
}
