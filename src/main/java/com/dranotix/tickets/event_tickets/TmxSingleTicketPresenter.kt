/*
 * Turns one ticket, read through the model, into calls on two views: the card view for the image,
 * seat, icons and dialogs, and a variant view for the part that depends on the ticket's state.
 * start draws everything once. loadAvailableTicket picks the card state again whenever loading,
 * connectivity or a countdown changes, then refreshes the button states. The card fragment
 * attaches and detaches the variant view, and while it is absent only the connection flag is kept.
 * Taps that involve the server check the connection; the others are forwarded to the card view.
 */
package com.dranotix.tickets.event_tickets

import androidx.lifecycle.LifecycleCoroutineScope
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody

/**
 * Presenter of one ticket card: maps the ticket's state (voided, sent, claimed, listed, sold,
 * third-party, delayed, available...) to the card layout the variant view draws, and the card's
 * taps to the screens they open.
 */
class TmxSingleTicketPresenter(
    private val view: TmxSingleTicketContract.View,
    override val model: TmxSingleTicketModel,
    private val configManager: ConfigManager,
    private val seatSupressionLabels: SeatSupressionLabels
) : TmxSingleTicketContract.Presenter {

    /**
     * The overlay drawn over the ticket image for a ticket that left the fan's hands or comes
     * from a third party.
     */
    enum class ThirdPartyOrderState {
        POSTED, SENT, COMPLETED, THIRD_PARTY_NOTIFICATION, THIRD_PARTY_DELAYED, THIRD_PARTY_CONFIRMED, ERROR
    }

    /**
     * Comes from the model; the card view passes it to the pager so the pager knows which ticket
     * was tapped.
     */
    override val position: Int
        get() = model.position

    /**
     * Read from the model on every access.
     */
    private val ticket: EventTicket
        get() = model.ticketInfo

    /**
     * Attached by the card fragment in onViewCreated and cleared in onDestroyView; while it is
     * null nothing is drawn.
     */
    private var variantView: TmxSingleTicketContract.ViewVariant? = null
    /**
     * Last known connectivity, updated by start, loadAvailableTicket and onConnectionChanged; it
     * feeds canAct and the taps that need the network.
     */
    private var isConnected = false

    /**
     * The seat fields are what SeatSupressionManager returns when invoked with the config, the
     * ticket and the labels; the card state is drawn last, through loadAvailableTicket.
     */
    override fun start(isConnected: Boolean, lifecycleScope: LifecycleCoroutineScope?) {
        this.isConnected = isConnected
        view.displayTicketImageData(model.ticketImageData)
        view.applyBranding(ticket)
        view.displaySeatSupressionViews(SeatSupressionManager(configManager, ticket, seatSupressionLabels)())
        view.displayInfoIcon(model.isValidThirdPartyResale)
        view.displayVerifiedLogo(ticket.mThirdPartyResale)
        loadAvailableTicket(isConnected)
    }

    override fun takeVariantView(tmxSingleTicketVariantView: TmxSingleTicketContract.ViewVariant?) {
        variantView = tmxSingleTicketVariantView
    }

    /**
     * Draws the card for the ticket's current state; the first matching state wins.
     */
    override fun loadAvailableTicket(isConnected: Boolean) {
        this.isConnected = isConnected
        // Without a variant view the state is not drawn and the button states are not refreshed,
        // but the connection flag above is still kept.
        val variant = variantView ?: return
        val ticket = ticket
        val isLoading = model.isTicketsLoading
        // Example: a voided order that also has a pending transfer shows the voided layout,
        // because ticketState checks voiding first.
        when (ticketState(ticket)) {
            CardState.VOIDED -> variant.setupVoidedOrder(ticket.voidedOrderIds)
            CardState.FAKE -> variant.setupFakeTicket(ticket.voidedOrderIds)
            // Counts below one are shown as one, so a count of 0 draws a single ticket; the
            // transfer id falls back to the nested transfer object.
            CardState.SENT -> variant.setupPendingTransfer(
                ticket.mOrderId, isLoading, ticket.mTransferId ?: ticket.mTransfer?.transferId,
                ticket.mTransferDate, model.firstName, model.lastName, maxOf(ticket.mTransferSentCount, 1)
            )
            CardState.CLAIMED -> variant.setupCompletedTransfer(
                ticket.mOrderId, ticket.mTransferDate, model.firstName, model.lastName, maxOf(ticket.mTransferClaimedCount, 1)
            )
            // A pending posting is drawn as listed too, and isPendingPosting tells the variant
            // which of the two it is.
            CardState.LISTED -> variant.setupPostedTicket(
                ticket.mPosting, ticket.mOrderId, isPendingPosting, isLoading,
                maxOf(ticket.mResaleListedCount, 1), null, model.isF2FExchangeEnabled
            )
            CardState.SOLD -> variant.setupResoldTicket(
                ticket.mPosting, ticket.mOrderId, maxOf(ticket.mResaleSoldCount, 1), null
            )
            CardState.THIRD_PARTY_RESALE -> setupThirdPartyResale(variant, ticket)
            CardState.THIRD_PARTY -> variant.setupThirdPartyTicket(ticket.getEntryGate())
            // A streaming ticket gets the timer layout while the model says the countdown should
            // show; otherwise it gets its delivery message and promoter branding.
            CardState.STREAMING -> if (model.shouldShowCountDownTimer()) {
                variant.setupStreamingTicketWithTimer(model.countDownDuration)
            } else {
                variant.setupStreamingAvailableTicket(ticket.getDelivery()?.displayMessage, ticket.mPromoterBranding)
            }
            CardState.DELAYED -> variant.setupDelayedTicket()
            CardState.AVAILABLE_SOON -> variant.setupAvailableTicketWithTimer(ticket, model.countDownDuration)
            CardState.DELIVERY -> variant.setupAvailableTicketForDeliveryType(ticket.getEntryGate(), ticket.mDeliveryServiceType)
            CardState.UNAVAILABLE -> variant.setupUnavailableTicket(ticket.getEntryGate())
            // Only this state reports the entry method, through setAvailableTicket.
            CardState.AVAILABLE -> {
                variant.setupAvailableTicket(ticket.getEntryGate(), ticket.getDelivery())
                view.setAvailableTicket()
            }
        }
        // Runs after every state so the cancel and posting buttons match the current connection
        // and loading flags.
        manageButtonStates()
    }

    /**
     * The provider flags are checked in a fixed order before the order status. A ticket flagged
     * isFlashSeats with status TICKET_NOTIFICATION therefore gets that provider's notification
     * layout, not the generic one. Only the isUPS and isMobileTransfer branches use the delayed
     * delivery status.
     */
    private fun setupThirdPartyResale(variant: TmxSingleTicketContract.ViewVariant, ticket: EventTicket) {
        val confirmed = CONFIRMED.equals(ticket.mOrderStatus, ignoreCase = true)
        val notification = TICKET_NOTIFICATION.equals(ticket.mOrderStatus, ignoreCase = true)
        val delayed = DELAYED.equals(ticket.getDelivery()?.mThirdPartyStatus, ignoreCase = true)
        when {
            model.isParkwhiz -> variant.displayThirdPartyTicketParkwhiz(ticket)
            model.isSuperbowl -> if (COMPLETED.equals(ticket.mOrderStatus, ignoreCase = true)) {
                variant.displayThirdPartyTicketSuperbowl(ticket)
            } else {
                variant.displayThirdPartyTicketInProgressSuperbowl(ticket)
            }
            model.isFlashSeats -> when {
                confirmed -> variant.displayThirdPartyTicketCompletedFlashSeats(ticket)
                notification -> variant.setupThirdPartyNotificationFlashSeatsTicket(ticket)
                else -> variant.displayThirdPartyTicketInProgressFlashSeats(ticket)
            }
            model.isUPS -> when {
                confirmed -> variant.displayThirdPartyTicketCompletedUPS(ticket)
                delayed -> variant.displayThirdPartyTicketDelayedUPS(ticket)
                else -> variant.displayThirdPartyTicketInProgressUPS(ticket)
            }
            model.isMobileTransfer -> when {
                confirmed -> variant.displayThirdPartyMobileTransferTicketCompleted(ticket)
                delayed -> variant.displayThirdPartyMobileTransferTicketDelayed(ticket)
                else -> variant.displayThirdPartyMobileTransferTicketInProgress(ticket)
            }
            notification -> variant.setupThirdPartyNotificationTicket(ticket)
            // A confirmed order with an empty delivery URL skips the PDF layout and falls through
            // to the in-progress checks.
            confirmed && model.deliveryUrl.isNotEmpty() -> variant.displayThirdPartyTicketPDF()
            model.isTicketInProgress -> variant.displayThirdPartyTicketReadyBy(
                ticket.mThirdPartySeatQty, model.monthFromDate, model.dayFromDate
            )
            else -> variant.displayThirdPartyTicketInProgress()
        }
    }

    override fun ticketDetailsTapped() {
        view.displayTicketDetails(ticket, position)
    }

    override fun setupEditPostingAvailability() {
        view.toggleEditPostingAvailability(canAct)
    }

    override fun managePostedTicketTapped() {
        // Nothing opens for a ticket without a source.
        ticket.source?.let { view.launchManagePostingWebView(it) }
    }

    override fun watchOnTapped() {
        view.launchLiveStream(model.linkForLiveStream)
    }

    /**
     * Barcodes of events that ask for it are shown only after the multi factor verification.
     */
    override fun viewBarcodeTapped() {
        if (ticket.isMfaOnViewBarcodeEnabled) {
            view.showMFAForBarcode()
        } else {
            processBarcode()
        }
    }

    override fun viewUPSTrackPackageTapped() {
        view.displayUPSTrackPackage(ticket)
    }

    override fun viewParkwhizTapped() {
        view.displayParkwhizTickets(ticket)
    }

    override fun cancelTransferTapped() {
        // Only connectivity is checked here; the loading flag is handled by disabling the button
        // through manageButtonStates.
        if (!isConnected) {
            view.showNoInternetDialog()
            return
        }
        view.displayCancelTransferForTicket(ticket)
    }

    override fun editPostedTicketTapped() {
        // Without a source nothing opens; a missing event id or posting id is passed on as an
        // empty string.
        val source = ticket.source ?: return
        view.launchEditListingWebView(ticket.mEventId.orEmpty(), postingId.orEmpty(), source)
    }

    /**
     * Host listings are cancelled on the web page, the others in the app.
     */
    override fun cancelPostedTicketTapped() {
        if (!isConnected) {
            view.showNoInternetDialog()
            return
        }
        val source = ticket.source
        // A ticket without a source is handled like every non-host ticket and gets the in-app
        // dialog.
        if (source == EventSource.HOST) {
            view.launchCancelPostingWebView(ticket.mEventId.orEmpty(), postingId.orEmpty(), source)
        } else {
            view.displayCancelPostedTicket(ticket)
        }
    }

    override fun ticketInfoIconTapped() {
        view.displayTicketInfo(ticket)
    }

    override fun viewSuperbowlTapped() {
        view.displayTicketsForSuperbowl(position, ticket)
    }

    override fun viewFlashSeatsTapped() {
        view.displayFlashSeatsTickets(ticket)
    }

    /**
     * Downloads the third-party ticket PDF once; a downloaded one opens at once.
     */
    override fun downloadThirdPartyTicket() {
        // The default name is stored in the model on first use, so later calls look for the same
        // file.
        val fileName = model.downloadFileName ?: THIRD_PARTY_PDF.also { model.downloadFileName = it }
        // The file check comes before the connection check, so a PDF already on the device opens
        // offline.
        if (model.fileExists(fileName)) {
            showPdfViewer()
            return
        }
        if (!isConnected) {
            view.showNoInternetDialog()
            return
        }
        view.showDownloadingProgress(true)
        // Both callbacks hide the progress first. On success the body is saved, and the name
        // saveToInternalStorage returns goes to setDownloadPdfName before the viewer opens.
        model.downloadThirdPartyTicket(model.deliveryUrl, { body ->
            view.showDownloadingProgress(false)
            model.setDownloadPdfName(model.saveToInternalStorage(body))
            showPdfViewer()
        }, {
            view.showDownloadingProgress(false)
            view.displayDownloadError()
        })
    }

    override fun showPdfViewer() {
        // Prefers the downloaded PDF's name over the requested one; with neither set, nothing
        // opens.
        val fileName = model.downloadedPdfName ?: model.downloadFileName ?: return
        view.displayIntentChooser(fileName)
    }

    override fun onMFASuccessForBarcode() {
        processBarcode()
    }

    override fun onMFASuccessForSaveToPhone() {
        // Reached either directly or after verification; the model's wallet JWT and the ticket id
        // go to the card view, which handles account binding.
        view.launchAddToGoogleWallet(model.androidWalletJwt, ticket.mTicketId.orEmpty())
    }

    /**
     * Only the buttons are refreshed; the card layout stays as drawn.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
        this.isConnected = isConnected
        manageButtonStates()
    }

    override fun onLoadingChanged(areTicketsLoading: Boolean, isConnected: Boolean) {
        // The model flag is set before the redraw so the state layouts and canAct read the new
        // value.
        model.setIsTicketsLoading(areTicketsLoading)
        loadAvailableTicket(isConnected)
    }

    override fun processBarcode() {
        // Both paths go to the pager's barcode selection; the card view passes true only on the
        // isSuperbowl path.
        if (ticket.isSuperbowl()) {
            view.displayTicketsForSuperbowl(position, ticket)
        } else {
            view.displayBarcodedTicket(position, ticket)
        }
    }

    /**
     * The actions that call the server need a connection and no reload in progress.
     */
    override fun manageButtonStates() {
        view.toggleCancelTransferAvailability(canAct)
        view.toggleCancelPostingAvailability(canAct)
        view.toggleEditPostingAvailability(canAct)
        view.toggleManagePostingAvailability(canAct)
    }

    override fun onPostedTicketManageCancelEditActions() {
        variantView?.showEditCancelActionsForPostedTicket(
            isPendingPosting, model.isTicketsLoading, model.isF2FExchangeEnabled, configManager.isAssignFlowEnabled
        )
    }

    /**
     * A pending transfer can be taken back only while it has a transfer id.
     */
    override fun onPendingTransferManageCancelButton() {
        val transferId = ticket.mTransferId ?: ticket.mTransfer?.transferId
        if (transferId != null) {
            variantView?.setupCancelActionForPendingTransfer(transferId, model.isTicketsLoading)
        } else {
            variantView?.disableCancelActionForPendingTransfer()
        }
    }

    override fun onSaveToAndroidPayClicked() {
        // The same isMfaOnViewBarcodeEnabled flag gates saving to the phone as well as viewing the
        // barcode.
        if (ticket.isMfaOnViewBarcodeEnabled) {
            view.showMFAForSaveToPhone()
        } else {
            onMFASuccessForSaveToPhone()
        }
    }

    /**
     * With a known payout the description names it; otherwise it tells when the payout comes.
     */
    fun onResoldTicketManageSoldDescription(tmxPostingItem: TmxPostingDetailsResponseBody.TmxPostingItem?) {
        // A null posting item is treated like a missing payout.
        if (tmxPostingItem?.getPayoutPrice() == null) {
            variantView?.showSoldDescriptionForResoldTicketWithPayoutTiming()
        } else {
            variantView?.showSoldDescriptionForResoldTicketWithBusinessDays(tmxPostingItem)
        }
    }

    /**
     * True only when connected and no ticket reload is running; every server-backed button depends
     * on it.
     */
    private val canAct: Boolean
        get() = isConnected && !model.isTicketsLoading

    /**
     * Matches PENDING_POSTED in any letter case.
     */
    private val isPendingPosting: Boolean
        get() = PENDING_POSTED.equals(ticket.mPostingStatus, ignoreCase = true)

    /**
     * Prefers the ticket's own posting id, then the one inside its posting.
     */
    private val postingId: String?
        get() = ticket.mPostingId ?: ticket.mPosting?.postingId

    private enum class CardState {
        VOIDED, FAKE, SENT, CLAIMED, LISTED, SOLD, THIRD_PARTY_RESALE, THIRD_PARTY, STREAMING, DELAYED,
        AVAILABLE_SOON, DELIVERY, UNAVAILABLE, AVAILABLE
    }

    /**
     * The order of the branches sets the priority: transfer status is checked before posting
     * status, so a ticket with both "TRANSFER COMPLETE" and "SOLD" draws as CLAIMED. All string
     * checks ignore case.
     */
    private fun ticketState(ticket: EventTicket): CardState = when {
        ticket.isVoidedOrder -> CardState.VOIDED
        ticket.isFakeTicket -> CardState.FAKE
        "TRANSFER PENDING".equals(ticket.mTransferStatus, ignoreCase = true) -> CardState.SENT
        "TRANSFER COMPLETE".equals(ticket.mTransferStatus, ignoreCase = true) -> CardState.CLAIMED
        "POSTED".equals(ticket.mPostingStatus, ignoreCase = true) || isPendingPosting -> CardState.LISTED
        "SOLD".equals(ticket.mPostingStatus, ignoreCase = true) -> CardState.SOLD
        model.isValidThirdPartyResale -> CardState.THIRD_PARTY_RESALE
        ticket.source == EventSource.THIRD_PARTY || ticket.isThirdPartyType() -> CardState.THIRD_PARTY
        ticket.mStreamingEvent -> CardState.STREAMING
        ticket.isInDelayedStatus() -> CardState.DELAYED
        model.shouldShowCountDownTimer() -> CardState.AVAILABLE_SOON
        // DELIVERY needs a non-empty service type other than MOBILE; a null, empty or mobile type
        // falls through to the render status check.
        !ticket.mDeliveryServiceType.isNullOrEmpty() && !MOBILE.equals(ticket.mDeliveryServiceType, ignoreCase = true) -> CardState.DELIVERY
        "NOT AVAILABLE".equals(ticket.mRenderStatus, ignoreCase = true) -> CardState.UNAVAILABLE
        else -> CardState.AVAILABLE
    }

    /**
     * Status values compared case-insensitively, plus the default file name for a downloaded
     * third-party PDF.
     */
    private companion object {
        const val CONFIRMED = "CONFIRMED"
        const val COMPLETED = "COMPLETED"
        const val TICKET_NOTIFICATION = "TICKET_NOTIFICATION"
        const val DELAYED = "DELAYED"
        const val PENDING_POSTED = "PENDING POSTED"
        const val MOBILE = "MOBILE"
        const val THIRD_PARTY_PDF = "tempThirdPartyTicket.pdf"
    }
}
