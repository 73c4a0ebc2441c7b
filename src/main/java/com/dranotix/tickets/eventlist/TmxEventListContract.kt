/*
 * Declares what the event list screen offers to the code that drives it. That covers showing
 * events from a list or from EventsData, the empty screen, progress, errors and two kinds of error
 * banner. It also covers requests to load invites, reset, or show the expired session.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.customui.ErrorBannerHelper
import com.dranotix.tickets.customui.TmxSnackbar
import com.dranotix.tickets.event_tickets.EventsData

interface TmxEventListContract {

    interface View {
        fun displayData(eventInfos: List<TmxEventListModel.EventInfo>)
        fun displayData(eventsData: EventsData)
        fun displayEmptyScreen()
        fun displayProgress(displayProgress: Boolean)
        fun reportError(isEmpty: Boolean, statusCode: Int, error: String?)
        fun displayErrorBanner(
            errorType: ErrorBannerHelper.ErrorType,
            statusCode: Int,
            repeated: Boolean,
            callback: () -> Unit
        )
        fun displayErrorBanner(
            line1: String,
            line2: String,
            codeError: Double,
            buttonType: TmxSnackbar.ButtonType,
            vShift: Int
        )
        fun loadInvites(isEventsEmpty: Boolean)
        fun reset()
        fun showExpiredSession()
    }
}
