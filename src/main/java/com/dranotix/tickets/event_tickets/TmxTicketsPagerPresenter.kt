/*
 * Drives the ticket pager screen: it restores ticket lists and a preselected ticket from the
 * launch Bundle into TmxTicketsPagerModel, then on start() pushes that state to the view and
 * decides which action buttons are shown and enabled. Later callbacks for connectivity, loading,
 * page changes, MFA results and refresh requests change a few flags here or in the model and
 * re-derive the button states. Transfer and sell taps are routed by event source and ConfigManager
 * switches to web flows, assign screens, MFA verification or direct sending. The MFA transfer path
 * is only reachable after start(), because start() stores the coroutine scope that verification
 * runs in.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleCoroutineScope
import com.dranotix.authenticationsdk.MFAErrorType
import com.dranotix.tickets.assign.mapToUI
import com.dranotix.tickets.base.BasePresenter
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.TicketAction
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.mfa.MFATokenVerifier
import com.dranotix.tickets.moreticketactions.MoreTicketActionsJSInterface
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.EventUI
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.PresenceSdkFileUtils

internal class TmxTicketsPagerPresenter(
    view: TmxTicketsPagerContract.View,
    private val pagerModel: TmxTicketsPagerModel,
    private val context: Context,
    private val configManager: ConfigManager,
    args: Bundle
) : BasePresenter<TmxTicketsPagerContract.View>(), TmxTicketsPagerContract.Presenter {
    companion object {
        /**
         * Compared against the raw pixel height of the display, not dp, in
         * calculateTicketCardHeight.
         */
        private const val MAX_HEIGHT_PX_FOR_CARD_VIEW = 2000
        /**
         * Compared against the character length of a section label in hasMultilineSection.
         */
        private const val SECTION_MAX_WORDS = 10
    }

    /**
     * Last connectivity value seen, kept so setTicketsLoading can recompute button states without
     * being told the connection again.
     */
    private var isConnected = false
    private var canRefreshTicketsView = true
    private var areTicketsLoading = false
    /**
     * Stays null until start() runs; startTransfer skips the MFA branch while it is null.
     */
    private var lifecycleScope: LifecycleCoroutineScope? = null

    init {
        setView(view)

        // Each list key is optional: an absent or empty string leaves the model's list untouched,
        // otherwise the string is resolved through PresenceSdkFileUtils.retrieveTicketList with
        // this context.
        val eventTicketsArg = args.getString("event_tickets")
        if (!eventTicketsArg.isNullOrEmpty())
            pagerModel.setEventTicketList(
                PresenceSdkFileUtils.retrieveTicketList(context, eventTicketsArg))

        val resellTicketsArg = args.getString("resellable_tickets")
        if (!resellTicketsArg.isNullOrEmpty())
            pagerModel.saleableTickets =
                PresenceSdkFileUtils.retrieveTicketList(context, resellTicketsArg)

        val transferTicketsArg = args.getString("transferrable_tickets")
        if (!transferTicketsArg.isNullOrEmpty())
            pagerModel.transferableTickets =
                PresenceSdkFileUtils.retrieveTicketList(context, transferTicketsArg)

        areTicketsLoading =
            args.getBoolean("is_loading", false)

        // The key check keeps a Bundle without a selection from overwriting ticketToSelect; a
        // stored null still casts to null.
        if (args.containsKey("ticket_to_select")) {
            pagerModel.ticketToSelect = args.getSerializable(
                "ticket_to_select"
            ) as EventTicket?
        }
    }

    override fun start(lifecycleScope: LifecycleCoroutineScope) {
        view?.apply {
            this@TmxTicketsPagerPresenter.lifecycleScope = lifecycleScope
            displayHealthCheckRow(pagerModel.hasHealthCheck, pagerModel.healthCheck)
            val showVenueBanner = configManager.isAssignFlowEnabled
            displayVenueBanner(showVenueBanner)
            // The list must be populated before the pager can be moved to the preselected ticket
            // below.
            populateEventList(pagerModel.allTickets)
            if (pagerModel.ticketToSelect != null) {
                val position = pagerModel.allTickets.sort().indexOf(pagerModel.ticketToSelect)
                // The range check drops a not-found result (-1) or any index beyond allTickets, so
                // the pager only moves to a real page.
                if (position in 0 until pagerModel.allTickets.size) {
                    navigateTo(position)
                    setCurrentPageItem(position)
                }
            }
            showCannotTransferResaleLabel(
                pagerModel.isF2FTicketOnTheList,
                pagerModel.hasTransferableTickets,
                pagerModel.hasSaleableTickets
            )
            setSendSellButtonsVisibility()
            // Initial states ignore connectivity and loading; updateActionButtonsState later adds
            // those conditions.
            setTransferButtonState(isTransferEnabledForTickets())
            if (pagerModel.sellButtonOverrideURL != null) {
                setupSeekgeekSellButton(pagerModel.sellButtonOverrideURL!!)
            } else {
                // Here saleable tickets alone enable Sell, whereas updateActionButtonsState also
                // requires a connection and no loading in progress.
                setSellButtonState(
                    (isSellEnabledForTickets() && isHostEventAndUSCAMarketplace() && !pagerModel.hasThirdParty) || pagerModel.hasSaleableTickets
                )
            }
            setExperienceButtonState(false)
            // The more-options button and the standalone sell action button are mutually
            // exclusive: ticket actions present shows the former, otherwise the latter.
            if (pagerModel.hasTicketActions) {
                displayMoreOptionsButton(true)
                displaySellActionButton(false)
            } else {
                displayMoreOptionsButton(false)
                displaySellActionButton(true)
            }
        }
    }

    private fun setSendSellButtonsVisibility() {
        // Only SPORTXR events hide Send and Sell; a null or any other source leaves both buttons
        // as they are.
        when (pagerModel.eventInfo?.mSource) {
            EventSource.SPORTXR -> {
                view?.hideSendButton()
                view?.hideSellButton()
            }
            else -> Unit
        }
    }

    private fun isHostEventAndUSCAMarketplace(): Boolean {
        if (pagerModel.eventSource == EventSource.HOST) {
            return configManager.isUS || configManager.isCanada
        }
        return false
    }

    override fun setTicketsLoading(isLoading: Boolean) {
        areTicketsLoading = isLoading
        // Reuses the stored isConnected so a change in loading state alone re-derives every button
        // state.
        updateActionButtonsState(isConnected)
    }

    override fun updateAdapter(
        eventTickets: List<EventTicket>?,
        currentSelectedPosition: Int,
        ticketToSelect: EventTicket?,
    ) {
        view?.let {
            // The model decides which page stays selected after the list is replaced; a null list
            // is treated as empty.
            val position = pagerModel.updateEventTicketsList(eventTickets.orEmpty(), currentSelectedPosition, ticketToSelect)
            it.populateEventList(pagerModel.allTickets)
            it.setCurrentPageItem(position)
        }
    }

    override fun getAllTickets(): List<EventTicket> = pagerModel.allTickets

    override fun getTransferableTickets(): List<EventTicket> = pagerModel.transferableTickets

    override fun getEventInfo(): TmxEventListModel.EventInfo? = pagerModel.eventInfo

    override fun setSaleableTickets(saleableTickets: List<EventTicket>?) {
        pagerModel.saleableTickets = saleableTickets
    }

    override fun setTransferableTickets(transferableTickets: List<EventTicket>?) {
        pagerModel.transferableTickets = transferableTickets.orEmpty()
    }

    override fun onDynamicActionTapped(ticketAction: TicketAction) {
        view?.hideMoreOptionsButtonBar()
        view?.displayTicketActionActivity(ticketAction.url)
    }

    override fun onTransferDismissed() {
        pagerModel.isTransferInProgress = false
    }

    override fun startTransfer() {
        view?.apply {
            val lifecycleScope = this@TmxTicketsPagerPresenter.lifecycleScope
            // Branch order matters: a forced host web transfer wins even when MFA is enabled for
            // HOST, and the Archtics web transfer is only reached when MFA is not enabled for that
            // source or no scope is stored.
            if (pagerModel.eventSource == EventSource.HOST && configManager.isForceHostWebTransfer) {
                launchResaleWebView(getEventId(), pagerModel.eventSource, getTransferableTickets(), true)
            } else if (configManager.isMfaEnabledForSource(pagerModel.eventSource) && lifecycleScope != null) {
                setTransferButtonProgress(true)
                // Transfer continues only once the MFA token is confirmed valid
                MFATokenVerifier().verify(lifecycleScope, pagerModel.memberId) { success ->
                    if (success) {
                        // The view may have detached while verification was running, so it is
                        // checked again before touching the button or opening the MFA screen.
                        if (view != null) {
                            view?.setTransferButtonProgress(false)
                            displaySeriesDialogOrSendTickets()
                        }
                    } else if (view != null) {
                        view?.setTransferButtonProgress(false)
                        view?.displayMfaForTransfer()
                    }
                }
            } else if (pagerModel.eventSource == EventSource.ARCHTICS && configManager.isForceArchticsWebTransfer) {
                startNAMTransfer(getEventId(), pagerModel.eventSource)
            } else {
                displaySeriesDialogOrSendTickets()
            }
        }
    }

    private fun displaySeriesDialogOrSendTickets() {
        // Series children need confirmation first; onTransferForSeriesOkay then sends the tickets.
        if (pagerModel.isSeriesChild) {
            view?.displaySeriesDialog()
        } else {
            view?.sendTickets()
        }
    }

    override fun onTransferForSeriesOkay() {
        view?.sendTickets()
    }

    override fun onMfaForTransferSuccess() {
        view?.apply {
            // The flag is set by the MFA error callbacks; in that case success only clears it and
            // neither sends tickets nor shows the series dialog.
            if (pagerModel.isTransferInProgress) {
                pagerModel.isTransferInProgress = false
            } else if (pagerModel.isSeriesChild) {
                displaySeriesDialog()
            } else {
                sendTickets()
            }
        }
    }

    override fun onMfaForTransferError(multiFactorAuthError: MFAErrorType) {
        // Marks the transfer as interrupted so the next MFA success clears the flag instead of
        // sending.
        pagerModel.isTransferInProgress = true
    }

    override fun onMfaTransferInvalidDvtError() {
        pagerModel.isTransferInProgress = true
        view?.displayMfaForTransfer()
    }

    override fun startResale() {
        // Outside North America, when Archtics tickets are present, or without an event source,
        // this does nothing.
        if (pagerModel.isNorthAmericaRegion && !pagerModel.hasArchticsTickets) {
            pagerModel.eventSource?.let { source ->
                view?.launchResaleWebView(getEventId(), source, getAllTickets(), false)
            }
        }
    }

    override fun updateActionButtonsState(isConnected: Boolean) {
        this.isConnected = isConnected
        view?.let {
            // Transfer needs an eligible ticket, a connection and no loading in progress; for
            // example, being online while tickets are still loading keeps it disabled.
            it.setTransferButtonState(isTransferEnabledForTickets() && isConnected && !areTicketsLoading)
            if (pagerModel.sellButtonOverrideURL != null) {
                it.setupSeekgeekSellButton(pagerModel.sellButtonOverrideURL!!)
            } else {
                // The host US/Canada marketplace path enables Sell even offline; the
                // saleable-tickets path needs a connection and no loading.
                it.setSellButtonState(
                    (isSellEnabledForTickets() && isHostEventAndUSCAMarketplace() && !pagerModel.hasThirdParty) ||
                            (pagerModel.hasSaleableTickets && isConnected && !areTicketsLoading))
            }
            it.setExperienceButtonState(pagerModel.hasSaleableTickets && isConnected && !areTicketsLoading)
            it.setMoreOptionsButtonState(isConnected && !areTicketsLoading)
        }
    }

    override fun getEventName(): String = pagerModel.eventName

    override fun getVenueId() = pagerModel.eventInfo?.mEventVenueId ?: ""

    override fun getEventId() = pagerModel.eventId

    override fun hasSaleableTickets() = pagerModel.hasSaleableTickets

    override fun hasHealthCheck() = pagerModel.hasHealthCheck

    /**
     * True only when a face-to-face ticket is listed and transferable or saleable tickets are
     * missing, the same inputs start() passes to showCannotTransferResaleLabel.
     */
    override fun isManageTicketsLabelEnabled() = pagerModel.isF2FTicketOnTheList
            && (!pagerModel.hasTransferableTickets || !pagerModel.hasSaleableTickets)

    override fun isManageTicketsEnabled() = pagerModel.isManageTicketsEnabled

    override fun isSportsXR() = pagerModel.isSportsXR

    override fun getEventSource() = pagerModel.eventSource

    override fun getManageTicketsUrl() = pagerModel.manageTicketsUrl

    override fun getOrderDataList(): List<OrderData> = pagerModel.orderDataList

    override fun getPresenceEventOrder() = pagerModel.presenceEventOrder

    override fun isTransferEnabledForTickets() =
        pagerModel.isAnyOrderTransferrable || pagerModel.isAnyTicketAvailableForAssign

    override fun isSellEnabledForTickets() = pagerModel.isAnyOrderSaleable

    override fun hasThirdParty() = pagerModel.hasThirdParty

    override fun onMoreOptionsTapped() {
        if (pagerModel.hasTicketActions) view?.showMoreOptionsButtonBar()
    }

    override fun handleTransfer() {
        if (configManager.isAssignFlowEnabled){
            // Every ticket in allTickets is mapped into the EventUI passed to the assign screens.
            val event = EventUI(pagerModel.eventId, pagerModel.eventName, pagerModel.allTickets.map { it.mapToUI() })
            // An assignment already in progress reopens in edit mode with the raw ticket list
            // instead of starting a new one.
            if (pagerModel.isAssignInProgress) {
                view?.editAssign(event, pagerModel.allTickets)
            } else {
                view?.startAssign(event)
            }
        } else {
            startTransfer()
        }
    }

    override fun handleSell() {
        when (pagerModel.eventSource) {
            // A null source also reaches startResale, which then does nothing because it needs a
            // non-null source; sources outside both groups ignore the tap.
            null,
            EventSource.HOST,
            EventSource.THIRD_PARTY,
            EventSource.THIRD_PARTY_PRIMARY,
            EventSource.THIRD_PARTY_AGENT,
            EventSource.MICROFLEX,
            EventSource.SPORTXR -> startResale()
            EventSource.ARCHTICS -> view?.startNAMResale(
                getEventId(),
                getEventSource()
            )
            else -> Unit
        }
    }

    override fun isMoreTicketActionsModuleDisabled(): Boolean {
        // Disabled for HOST events regardless of ticket status, otherwise only when no ticket
        // qualifies.
        return (pagerModel.eventSource == EventSource.HOST
                || !pagerModel.isAnyTicketAvailableForMoreActionStatus)
    }

    override fun isSeatUpgradesModuleDisabled(): Boolean {
        return (pagerModel.eventSource == EventSource.HOST
                || !pagerModel.isAnyTicketAvailableForExchangeStatus)
    }

    override fun startSendTextSMS(smsData: MoreTicketActionsJSInterface.SmsData) {
        view?.startSendTextSMS(smsData)
    }

    override fun onHealthCheckMoreInfoTapped() {
        // The non-null assertion relies on hasHealthCheck implying a healthCheck value in the
        // model.
        if (pagerModel.hasHealthCheck) view?.showHealthCheckDialog(pagerModel.healthCheck!!)
    }

    override fun onTransferResaleDisabledLabelClicked() {
        view?.displayTransferResaleDisabledPopup(
            pagerModel.hasTransferableTickets,
            pagerModel.hasSaleableTickets
        )
    }

    override fun doUpgradeTickets() {
        view?.hideExperienceButtonBar()
    }

    override fun doSitWithFriendsTickets() {
        view?.hideExperienceButtonBar()
    }

    override fun doNotGoingTickets() {
        view?.hideExperienceButtonBar()
    }

    override fun experienceBtnClick() {
        if (pagerModel.hasSaleableTickets) view?.showExperienceButtonBar()
    }

    override fun onPageChanged(position: Int) {
        // A page without ticket actions hides the action area rather than leaving the previous
        // page's actions visible.
        pagerModel.getTicketActions(position)?.let {
            view?.showTicketActions(it)
        } ?: view?.hideTicketActions()
    }

    override fun enableRefreshTicketsView() {
        canRefreshTicketsView = true
    }

    override fun disableRefreshTicketsView() {
        canRefreshTicketsView = false
    }

    override fun handleRefreshTicketsView() {
        // Refresh requests are dropped while disabled; the flag starts as true, so refreshing is
        // allowed until disableRefreshTicketsView is called.
        if (canRefreshTicketsView) view?.refreshTicketsView()
    }

    // Fixed card height in dp; 0 when a section label may wrap onto several lines
    override fun calculateTicketCardHeight() {
        var finalHeightTicketDp = 0f
        val moduleDelegate = TicketsSDKSingleton.moduleDelegate
        if (!hasMultilineSection) {
            // Example: with a module delegate the card starts at 248; an es-MX locale makes 224,
            // no health check 200, no manage-tickets label 164, the fixed +24 gives 188, and the
            // venue banner on a display taller than 2000 px gives 274.
            finalHeightTicketDp = if (moduleDelegate != null) 248f else 224f
            if (configManager.locale.equals("es-MX", ignoreCase = true))
                finalHeightTicketDp -= 24f
            if (!hasHealthCheck()) finalHeightTicketDp -= 24f
            if (!isManageTicketsLabelEnabled()) finalHeightTicketDp -= 36f
            finalHeightTicketDp += 24f
            val showVenueBanner = configManager.isAssignFlowEnabled
            if (showVenueBanner && context.resources.displayMetrics.heightPixels > MAX_HEIGHT_PX_FOR_CARD_VIEW) finalHeightTicketDp += 86f
        }
        view?.setTicketCardHeight(finalHeightTicketDp)
    }

    // True when any ticket has a section label long enough to wrap
    private val hasMultilineSection: Boolean
        get() {
            var hasMultilineSection = false
            // Stops at the first label that is non-empty and at least SECTION_MAX_WORDS characters
            // long; an empty ticket list yields false.
            if (pagerModel.allTickets.isNotEmpty()) {
                for (ticket in pagerModel.allTickets) {
                    val sectionLabel = ticket.mSectionLabel
                    if (!sectionLabel.isNullOrEmpty() && sectionLabel.length >= SECTION_MAX_WORDS) {
                        hasMultilineSection = true
                        break
                    }
                }
            }
            return hasMultilineSection
        }
}
