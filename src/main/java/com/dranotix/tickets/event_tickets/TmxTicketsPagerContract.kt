/*
 * Defines the two sides of the ticket pager screen: View receives display commands, button states
 * and navigation requests, and Presenter receives lifecycle, user actions and MFA results and
 * supplies event and ticket data. Several operations appear on both sides under the same name,
 * such as setTicketsLoading and startSendTextSMS. The nullability in the signatures is part of the
 * contract that implementations and callers must keep.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.dranotix.authenticationsdk.MFAErrorType
import com.dranotix.tickets.EventOrders
import com.dranotix.tickets.ModuleBaseDelegate
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.moreticketactions.MoreTicketActionsJSInterface
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.EventUI

/**
 * Contract of the ticket pager: the cards of one event's tickets with the send, sell and more
 * actions under them.
 */
interface TmxTicketsPagerContract {

    /**
     * Also a ModuleBaseDelegate, so any View implementation must satisfy that interface as well.
     */
    interface View : ModuleBaseDelegate {
        fun showCannotTransferResaleLabel(includeF2FTicket: Boolean, transferEnabled: Boolean, resaleEnabled: Boolean)
        fun setTransferButtonProgress(isLoading: Boolean)
        fun setResaleButtonProgress(isLoading: Boolean)
        fun setResaleActionButtonProgress(isLoading: Boolean)
        fun updateExperienceActionSheet(canUpgrade: Boolean, canSitWithFriends: Boolean, canNotGoing: Boolean)
        fun displayExperienceMenuItem(isVisible: Boolean)
        /**
         * Every argument may be null, including the ticket to select, so implementations must
         * handle a missing list or selection.
         */
        fun swapAdapterData(
            tickets: List<EventTicket>?, saleableTickets: List<EventTicket>?,
            transferableTickets: List<EventTicket>?, ticketToSelect: EventTicket?
        )
        fun setTicketsLoading(isLoading: Boolean)
        fun navigateTo(index: Int)
        /**
         * -1 selects nothing.
         */
        fun setCurrentPageItem(position: Int)
        fun populateEventList(ticketsInfo: List<EventTicket>)
        fun setTransferButtonState(enabled: Boolean)
        fun setSellButtonState(enabled: Boolean)
        fun setupSeekgeekSellButton(url: String)
        fun displaySendActionButton(display: Boolean)
        fun displaySellActionButton(display: Boolean)
        fun displayExperienceActionButton(display: Boolean)
        fun setExperienceButtonState(enabled: Boolean)
        fun displayMoreOptionsButton(display: Boolean)
        fun setMoreOptionsButtonState(enabled: Boolean)
        fun showTicketActions(actions: List<TmxEventTicketsResponseBody.TicketAction>)
        fun hideTicketActions()
        fun showExperienceButtonBar()
        fun hideExperienceButtonBar()
        fun showMoreOptionsButtonBar()
        fun hideMoreOptionsButtonBar()
        /**
         * Requires a health check, whereas the row display below accepts none alongside its
         * display flag.
         */
        fun showHealthCheckDialog(healthCheck: TmxEventListResponseBody.HealthCheck)
        fun displayHealthCheckRow(display: Boolean, healthCheck: TmxEventListResponseBody.HealthCheck?)
        fun displayVenueBanner(assignFlowEnabled: Boolean)
        /**
         * Opens the barcode screen on the ticket at [position] of the pager.
         */
        fun barcodeSelected(position: Int, superBowlOnly: Boolean)
        fun displayPopup()
        fun sendTickets()
        fun displayMfaForTransfer()
        fun showError(exceptionMessage: String)
        fun sendTransferInitiateAnalyticEvent(mSelectedTickets: List<EventTicket>?, context: Context?)
        fun displayTransferResaleDisabledPopup(canTransfer: Boolean, canResale: Boolean)
        fun displaySeriesDialog()
        fun displayTicketActionActivity(url: String?)
        /**
         * Needs a non-null event id and source, while the two NAM starts below accept a null event
         * id and, for resale, a null source.
         */
        fun launchResaleWebView(eventId: String, eventSource: EventSource, tickets: List<EventTicket>, forcedHostEvent: Boolean)
        fun startNAMTransfer(eventId: String?, eventSource: EventSource)
        fun startNAMResale(eventId: String?, eventSource: EventSource?)
        fun startSendTextSMS(smsData: MoreTicketActionsJSInterface.SmsData)
        fun refreshTicketsView()
        fun hideSellButton()
        fun hideSendButton()
        /**
         * [size] in dp is what the other views of the screen take; the cards get the rest.
         */
        fun setTicketCardHeight(size: Float)
        fun startAssign(event: EventUI?)
        /**
         * Both the event and the ticket list may be null.
         */
        fun editAssign(event: EventUI?, tickets: List<EventTicket>?)
    }

    interface Presenter {
        /**
         * Work launched in the given scope is cancelled with the lifecycle that owns it.
         */
        fun start(lifecycleScope: LifecycleCoroutineScope)
        fun setTicketsLoading(isLoading: Boolean)
        /**
         * The list and the ticket to select may be null; the position is a plain index.
         */
        fun updateAdapter(eventTickets: List<EventTicket>?, currentSelectedPosition: Int, ticketToSelect: EventTicket?)
        /**
         * Never returns null, unlike the transferable list below, which callers must check.
         */
        fun getAllTickets(): List<EventTicket>
        fun getTransferableTickets(): List<EventTicket>?
        fun getEventInfo(): TmxEventListModel.EventInfo?
        fun setSaleableTickets(saleableTickets: List<EventTicket>?)
        /**
         * Accepts null, matching the nullable getter above.
         */
        fun setTransferableTickets(transferableTickets: List<EventTicket>?)
        fun onDynamicActionTapped(ticketAction: TmxEventTicketsResponseBody.TicketAction)
        fun onTransferDismissed()
        fun startTransfer()
        fun onTransferForSeriesOkay()
        fun onMfaForTransferSuccess()
        /**
         * Failures arrive as an MFAErrorType; the invalid-DVT case has its own callback with no
         * argument.
         */
        fun onMfaForTransferError(multiFactorAuthError: MFAErrorType)
        fun onMfaTransferInvalidDvtError()
        fun startResale()
        /**
         * Takes the connection state, so the button states depend on connectivity.
         */
        fun updateActionButtonsState(isConnected: Boolean)
        fun getEventName(): String
        fun getVenueId(): String
        fun getEventId(): String
        fun hasSaleableTickets(): Boolean
        fun hasHealthCheck(): Boolean
        fun isManageTicketsLabelEnabled(): Boolean
        fun isManageTicketsEnabled(): Boolean
        fun isSportsXR(): Boolean
        /**
         * May return null, while getEventId, getEventName and getVenueId always return a string.
         */
        fun getEventSource(): EventSource?
        fun getManageTicketsUrl(): String
        fun getOrderDataList(): List<OrderData>
        fun getPresenceEventOrder(): EventOrders?
        fun isTransferEnabledForTickets(): Boolean
        fun isSellEnabledForTickets(): Boolean
        fun hasThirdParty(): Boolean
        fun onMoreOptionsTapped()
        fun handleTransfer()
        fun handleSell()
        fun isMoreTicketActionsModuleDisabled(): Boolean
        fun isSeatUpgradesModuleDisabled(): Boolean
        fun startSendTextSMS(smsData: MoreTicketActionsJSInterface.SmsData)
        fun onHealthCheckMoreInfoTapped()
        fun onTransferResaleDisabledLabelClicked()
        fun doUpgradeTickets()
        fun doSitWithFriendsTickets()
        fun doNotGoingTickets()
        fun experienceBtnClick()
        /**
         * Receives the new pager position.
         */
        fun onPageChanged(position: Int)
        fun enableRefreshTicketsView()
        fun disableRefreshTicketsView()
        fun handleRefreshTicketsView()
        fun calculateTicketCardHeight()
    }
}
