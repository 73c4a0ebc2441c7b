/*
 * Drives the ticket access screen from a TmxTicketAccessModel, turning view events into model
 * updates and pushing model data back to the view. start fills the title, pager and ticket pages,
 * then sends analytics and checks the one-time alert. The other handlers react to paging, back,
 * help, background changes and ticket swaps. Every view call goes through view?., so calls made
 * while no view is attached do nothing.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context

import com.dranotix.tickets.base.BasePresenter
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DateUtil

class TmxTicketAccessPresenter(
    private val model: TmxTicketAccessModel
) : TmxTicketAccessContract.Presenter, BasePresenter<TmxTicketAccessContract.View>() {

    override fun start(context: Context) {
        val formattedEventDate = DateUtil.getFormattedDate(context, model.eventDate)
        view?.displayEventTitle(
            model.eventName,
            formattedEventDate,
            model.eventVenue
        )

        // Paging controls are shown only when more than one ticket is available.
        view?.displayPageNavigation(model.availableTickets.size > 1)
        // Tabs are used only if some available ticket has added values and there are at least two
        // tab titles; otherwise the plain pager is shown.
        if (model.availableTickets.any { it.addedValues?.isNotEmpty() == true }
            && model.tabTitles.size > 1) {
            view?.displayTicketsWithAddedValue(
                model.tabTitles,
                model.availableTickets,
                model.ticketPosition
            )
        } else {
            view?.displayTickets(model.availableTickets, model.ticketPosition)
        }

        view?.sendAnalytics(model.availableTickets.firstOrNull())

        checkIfAlertMessageRequested(context)
    }

    override fun updateTicketPosition(currentItemPosition: Int) {
        model.updateTicketPosition(currentItemPosition)
    }

    override fun onBackPressed(currentPosition: Int) {
        // Converts the pager index back to an index in all tickets; an out-of-range or unknown
        // position yields -1.
        val ticketPosition = model.tickets.indexOf(model.availableTickets.getOrNull(currentPosition))
        view?.handleBackPressed(ticketPosition)
    }

    override fun swapTickets(eventTickets: List<EventTicket>) {
        model.swapTickets(eventTickets)
        view?.refreshTickets(model.availableTickets)
    }

    override fun onBackgroundChanged(imageUrl: String, vipColor: Int) {
        // A vipColor of -1 skips the color. The color takes priority over the image, and an empty
        // URL with no color shows nothing.
        if (vipColor != -1) {
            view?.displayVipColor(vipColor)
        } else if (imageUrl.isNotEmpty()) {
            view?.displayBackgroundImage(imageUrl)
        }
    }

    override fun checkIfAlertMessageRequested(context: Context) {
        val alertMessages = model.alertMessages
        val shown = CommonUtils.getPreferenceValue(
            context, "alert_message_barcode_shown_before", false)
        // The flag is saved before the alert is shown, so the alert appears at most once per
        // stored preference. With no alert data the flag stays unset, and a later call can still
        // show it.
        if(alertMessages != null && !shown) {
            CommonUtils.savePreference(context, "alert_message_barcode_shown_before", true)
            view?.displayAlertMessage(alertMessages)
        }
    }

    override fun onHelpPressed() {
        view?.openHelp(model.availableTickets.firstOrNull())
    }

    override fun onPageChanged() {
        view?.updateEventTitle(model.eventName)
    }

    override fun checkSecureTicketAndVoucher() {
        // ticketPosition can be -1 after the model's conversion; getOrNull then gives null and the
        // voucher tab is hidden.
        val availableTicket =  model.availableTickets.getOrNull(model.ticketPosition)
        val isVoucher = availableTicket?.addedValues?.isNotEmpty() == true
        view?.displayVoucherTab(model.isSafetix(availableTicket) && isVoucher)
    }

    override fun setTicketsBrandingColor(context: Context) {
        if (ConfigManager.getInstance(context).isClippers) {
            view?.setTicketsBrandingColor()
        }
    }

}
