/*
 * Declares the model-view-presenter contract for a single ticket page. View draws the ticket and
 * its buttons and opens other screens. ViewVariant renders one status block, such as posted,
 * resold, transferred, voided, third-party or streaming. Presenter receives taps, connectivity
 * changes and loading changes. Only declarations are here, so the implementing Presenter decides
 * which variant method runs for a ticket. A Presenter exposes its model and an Int position, is
 * started with a connection flag and an optional LifecycleCoroutineScope, and receives its variant
 * view through takeVariantView, which accepts null.
 */
package com.dranotix.tickets.event_tickets

import androidx.lifecycle.LifecycleCoroutineScope

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.Delivery
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody.PromoterBranding
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.data.AssignEntity
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody.TmxPostingItem

/**
 * Groups the three roles, so implementers name them as TmxSingleTicketContract.View, ViewVariant
 * and Presenter.
 */
interface TmxSingleTicketContract {
    interface View {
        fun displayTicketDetails(ticketInfo: EventTicket, position: Int)
        fun displayCancelTransferForTicket(ticketInfo: EventTicket)
        fun displayCancelPostedTicket(ticketInfo: EventTicket)
        fun toggleCancelTransferVisibility(isVisible: Boolean)
        fun toggleManagePostingVisibility(isVisible: Boolean)
        /**
         * Edit posting is driven by three kinds of call: this show/hide pair,
         * toggleEditPostingVisibility and toggleEditPostingAvailability, so being visible and
         * being enabled are separate states.
         */
        fun showEditPostingButton()
        fun hideEditPostingButton()
        fun displaySeatInfo(seatInfo: String)
        fun showDeviceLimitBottomSheetError(ticketId: String)
        fun displayDownloadError()
        fun displaySectionAndRow(sectionInfo: String, rowInfo: String)
        fun displayTicketInfo(ticketInfo: EventTicket?)
        fun displayNoInfoTicketHeader()
        fun displayBarcodedTicket(position: Int, eventTicket: EventTicket)
        fun displayTicketsForSuperbowl(position: Int, eventTicket: EventTicket)
        fun displayIntentChooser(fileName: String)
        fun toggleCancelPostingVisibility(isVisible: Boolean)
        fun showDownloadingProgress(enable: Boolean)
        fun displayTicketImageData(ticketImageData: TicketImageData)
        fun displayTmxToast()
        fun showViewTicketLoadingProgressBar(isLoading: Boolean)
        fun showNoInternetDialog()
        fun displayInfoIcon(isThirdPartyInfo: Boolean)
        fun displayVerifiedLogo(thirdPartyResale: Boolean)
        fun setAvailableTicket()
        fun displayFlashSeatsTickets(ticketInfo: EventTicket)
        /**
         * All three posting screens take an EventSource; edit and cancel also need the event and
         * posting ids, while manage needs only the source.
         */
        fun launchEditListingWebView(eventId: String, postingId: String, eventSource: EventSource)
        fun launchLiveStream(link: String)
        fun launchCancelPostingWebView(eventId: String, postingId: String, eventSource: EventSource)
        fun launchManagePostingWebView(eventSource: EventSource)
        fun toggleCancelPostingAvailability(isEnabled: Boolean)
        fun toggleEditPostingAvailability(isEnabled: Boolean)
        fun toggleEditPostingVisibility(isVisible: Boolean)
        fun toggleManagePostingAvailability(isEnabled: Boolean)
        fun toggleCancelTransferAvailability(isEnabled: Boolean)
        fun showUrl(eventTicket: EventTicket, url: String)
        fun startBindingProcess(eventId: String, ticketId: String, eventSource: EventSource)
        fun checkIfSeatRangeFits()
        fun displayUPSTrackPackage(ticketInfo: EventTicket)
        fun displayParkwhizTickets(ticketInfo: EventTicket)
        /**
         * Both MFA prompts have presenter methods with matching names, onMFASuccessForBarcode and
         * onMFASuccessForSaveToPhone.
         */
        fun showMFAForBarcode()
        fun displaySeatSupressionViews(data: SeatSupression)
        fun showMFAForSaveToPhone()
        /**
         * The wallet pass is passed as a JWT string, with the ticket id alongside.
         */
        fun launchAddToGoogleWallet(androidWalletJwt: String, ticketId: String)
        fun showProgressBarOnEditListingBtn()
        fun hideProgressBarOnEditListingBtn()
        fun applyBranding(ticketInfo: EventTicket)
        fun onAndroidPayPresenceError()
    }

    /**
     * Status rendering is declared here rather than in View; a Presenter receives it through
     * takeVariantView and may hold none, because that parameter is nullable.
     */
    interface ViewVariant {
        /**
         * Also declared on View, as is showDeviceLimitBottomSheetError, so a presenter can reach
         * the loading bar and the device-limit sheet through either interface.
         */
        fun showViewTicketLoadingProgressBar(isLoading: Boolean)
        /**
         * Nullable ids and dates let a posted ticket render with partial data; resaleListedCount
         * is the only non-null number, and pendingState, isLoading and isF2F reappear in
         * showEditCancelActionsForPostedTicket.
         */
        fun setupPostedTicket(
            tmxPostingItem: TmxPostingItem?, orderId: String?,
            pendingState: Boolean, isLoading: Boolean,
            resaleListedCount: Int, postedDate: String?, isF2F: Boolean
        )
        fun setupVoidedOrder(voidedOrderIds: List<String>?)
        fun setupFakeTicket(voidedOrderIds: List<String>?)
        fun setupSuppressedVenueTicket(appName: String?, appUrl: String?)
        fun setupAvailableTicket(entryGate: String?, delivery: Delivery?)
        fun setupAvailableTicketWithTimer(ticketInfo: EventTicket?, countDownDuration: Long)
        fun setupStreamingTicketWithTimer(countDownDuration: Long)
        fun setupStreamingAvailableTicket(aboveButtonText: String?, promoterBranding: PromoterBranding?)
        fun setupDelayedTicket()
        fun setupUnavailableTicket(entryGate: String?)
        fun setupUnknownTicketPlaceholder(ticketInfo: EventTicket?)
        fun setupThirdPartyTicket(entryGate: String?)
        fun setupThirdPartyNotificationTicket(ticketInfo: EventTicket?)
        /**
         * Month and day arrive as separate nullable strings, so any date formatting happens before
         * this call.
         */
        fun displayThirdPartyTicketReadyBy(thirdPartySeatQty: Int, month: String?, day: String?)
        fun displayThirdPartyTicketPDF()
        fun displayThirdPartyTicketInProgress()
        fun displayThirdPartyTicketInProgressUPS(ticketInfo: EventTicket?)
        fun displayThirdPartyTicketDelayedUPS(ticketInfo: EventTicket?)
        fun displayThirdPartyTicketCompletedUPS(ticketInfo: EventTicket?)
        fun setupThirdPartyNotificationFlashSeatsTicket(ticketInfo: EventTicket?)
        fun displayThirdPartyTicketInProgressFlashSeats(ticketInfo: EventTicket?)
        fun displayThirdPartyTicketCompletedFlashSeats(ticketInfo: EventTicket?)
        fun disableCancelActionForPendingTransfer()
        fun setupResoldTicket(
            tmxPostingItem: TmxPostingItem?,
            orderId: String?,
            resoldCount: Int,
            soldDate: String?
        )
        fun showSoldDescriptionForResoldTicketWithPayoutTiming()
        fun showSoldDescriptionForResoldTicketWithEmail()
        fun showSoldDescriptionForResoldTicketWithBusinessDays(tmxPostingItem: TmxPostingItem?)
        /**
         * Takes the same transferId and isLoading values that setupPendingTransfer receives.
         */
        fun setupCancelActionForPendingTransfer(
            transferId: String?,
            isLoading: Boolean
        )

        fun setupPendingTransfer(
            orderId: String?, isLoading: Boolean,
            transferId: String?, transferDate: String?, firstName: String?, lastName: String?, transferSentCount: Int
        )

        fun setupCompletedTransfer(
            orderId: String?,
            transferDate: String?,
            firstName: String?,
            lastName: String?,
            transferClaimedCount: Int
        )

        fun displayThirdPartyTicketParkwhiz(ticketInfo: EventTicket?)
        /**
         * isAssignFlowEnabled is the one flag here that setupPostedTicket does not receive, so the
         * presenter must obtain it from somewhere else.
         */
        fun showEditCancelActionsForPostedTicket(
            pendingState: Boolean,
            isLoading: Boolean,
            isF2F: Boolean,
            isAssignFlowEnabled: Boolean
        )
        fun displayThirdPartyMobileTransferTicketCompleted(ticketInfo: EventTicket?)
        fun displayThirdPartyMobileTransferTicketDelayed(ticketInfo: EventTicket?)
        fun displayThirdPartyMobileTransferTicketInProgress(ticketInfo: EventTicket?)
        fun displayThirdPartyTicketInProgressSuperbowl(ticketInfo: EventTicket?)
        fun displayThirdPartyTicketSuperbowl(ticketInfo: EventTicket?)
        fun showDeviceLimitBottomSheetError(ticketId: String)

        fun setupAvailableTicketForDeliveryType(
            entryGate: String?,
            deliveryServiceType: String?,
        )

        /**
         * All four inputs are nullable, including the AssignEntity, so an implementation must cope
         * with any of them being null.
         */
        fun loadAssignState(
            orderId: String?,
            eventId: String?,
            eventName: String?,
            assignEntity: AssignEntity?
        )
    }

    interface Presenter {
        /**
         * Both members are read-only to callers, because Presenter declares no setter for either.
         */
        val model: TmxSingleTicketModel
        val position: Int
        /**
         * The scope is nullable, so an implementation has to work when started without one;
         * connectivity is passed in here and later through onConnectionChanged.
         */
        fun start(isConnected: Boolean, lifecycleScope: LifecycleCoroutineScope?)
        fun takeVariantView(tmxSingleTicketVariantView: ViewVariant?)
        fun ticketDetailsTapped()
        fun setupEditPostingAvailability()
        fun managePostedTicketTapped()
        fun watchOnTapped()
        fun viewBarcodeTapped()
        fun viewUPSTrackPackageTapped()
        fun viewParkwhizTapped()
        fun cancelTransferTapped()
        fun editPostedTicketTapped()
        fun cancelPostedTicketTapped()
        fun ticketInfoIconTapped()
        fun viewSuperbowlTapped()
        fun viewFlashSeatsTapped()
        fun downloadThirdPartyTicket()
        fun showPdfViewer()
        /**
         * Connectivity reaches the presenter through four methods, each taking an isConnected
         * flag: this one, start, onConnectionChanged and onLoadingChanged.
         */
        fun loadAvailableTicket(isConnected: Boolean)
        fun onMFASuccessForBarcode()
        fun onMFASuccessForSaveToPhone()
        fun onConnectionChanged(isConnected: Boolean)
        fun onLoadingChanged(areTicketsLoading: Boolean, isConnected: Boolean)
        fun processBarcode()
        fun manageButtonStates()
        fun onPostedTicketManageCancelEditActions()
        fun onPendingTransferManageCancelButton()
        fun onSaveToAndroidPayClicked()
    }
}
