/*
 * Presenter that, on start, sends the model's ticket data to the attached view and fires
 * screen-shown analytics only when the model has an event ID.
 */
package com.dranotix.tickets.event_tickets.details

import com.dranotix.tickets.base.BasePresenter

internal class TmxTicketDetailsPresenter(
    private val model: TmxTicketDetailsModel
) : BasePresenter<TmxTicketDetailsContract.View>(), TmxTicketDetailsContract.Presenter {

    override val columnCount by lazy { model.columnCount }

    override fun start() {
        view?.displayTicketDetails(model.ticketData)
        model.ticketEventID?.let {
            view?.sendTicketDetailsScreenShownAnalytics(it)
        }
    }

}
