/*
 * Chooses the content of one barcode page from a single ticket and drives the view. start needs
 * both an attached view and a ticket; it shows the heading, entry gate and seat fields, then
 * exactly one barcode-area option, and finally at most one wallet button. updateTickets later
 * swaps the ticket and refreshes only the heading, gate and seat fields, so the barcode area keeps
 * what the last start chose. The wallet click handlers read the token from the current ticket's
 * delivery.
 */
package com.dranotix.tickets.event_tickets

import android.content.res.Resources
import com.dranotix.tickets.base.BasePresenter
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.login.ConfigManager

/**
 * Presenter of one ticket's barcode page: picks what stands in the barcode area (the rotating
 * secure entry barcode, a delivery option, a will-call ticket or the delayed notice), the seat
 * fields and the wallet buttons.
 */
internal class TmxTicketBarcodePresenter(
    private val model: TmxTicketBarcodeModel,
    private val configManager: ConfigManager,
    private val seatSupressionLabels: SeatSupressionLabels
) : BasePresenter<TmxTicketBarcodeContract.View>(), TmxTicketBarcodeContract.Presenter {

    /**
     * Null makes start, the colour handling and the wallet clicks return without doing anything.
     */
    private var ticket: EventTicket? = model.eventTicket

    /**
     * [isConnected] decides whether the wallet buttons, which need the network, are offered.
     */
    override fun start(isConnected: Boolean, resources: Resources) {
        val barcodeView = view ?: return
        val ticket = ticket ?: return
        barcodeView.showProgress(false)
        displayTicketInfo(barcodeView, ticket)

        val delivery = ticket.getDelivery()
        // The first matching case wins: a Super Bowl ticket ignores its delay status, and a
        // delayed ticket shows the notice even when it has a secure token.
        when {
            ticket.isSuperbowl() -> barcodeView.displaySuperBowlTicket(
                seatSupressionLabels.displaySectionLabel,
                seatSupressionLabels.displayRowLabel,
                seatSupressionLabels.displaySeatLabel,
                delivery
            )
            ticket.isInDelayedStatus() -> barcodeView.displayDelayedTicket()
            ticket.hasSecureToken() -> {
                // Screen capture is disabled only for the secure-token barcode; the plain barcode
                // in the last case leaves capture as it is.
                barcodeView.disableScreenCapture()
                barcodeView.displaySecuredEntryView(delivery?.secureToken, ticket.isThirdPartyType())
            }
            // Any non-empty delivery type other than MOBILE lands here, with the NFC flag taken
            // from the delivery's segment type.
            isNonMobileDelivery(ticket) -> barcodeView.displayDeliverableTicket(ticket.mDeliveryServiceType, isNfc(delivery))
            else -> barcodeView.displaySecuredEntryView(ticket.barcode, ticket.isThirdPartyType())
        }

        val hasWalletPass = !delivery?.androidWalletJwt.isNullOrEmpty()
        val bindingRequired = delivery?.bindingRequired == true
        // Offline, both buttons are hidden. Online with a token, the binding flag picks one: true
        // shows the Google Wallet button, while false or a missing flag shows save-to-phone.
        barcodeView.displayGoogleWalletButton(isConnected && hasWalletPass && bindingRequired)
        barcodeView.displaySaveToPhoneButton(isConnected && hasWalletPass && !bindingRequired)
    }

    /**
     * The ticket's own way-finding colours, the voided ones for a voided ticket, in the apps that
     * support them.
     */
    override fun handleLiveNationColorization() {
        val barcodeView = view ?: return
        val colors = ticket?.hostv3Branding?.wayFinding?.colors ?: return
        // Returns when there is no view, no way-finding colours or no app support for colouring.
        if (!barcodeView.isAppSupportingColorization()) return
        val voided = ticket?.isVoidedOrder == true
        // Each colour pair yields its voided shade for a voided ticket and its active shade
        // otherwise; a missing pair yields null.
        fun TmxEventTicketsResponseBody.EventTicket.HostV3Branding.WayFinding.Colors.Color?.pick() =
            if (voided) this?.voided else this?.active
        barcodeView.applyLiveNationColorization(colors.background.pick(), colors.label.pick(), colors.foreground.pick())
    }

    override fun saveToGoogleWalletClicked() {
        val ticket = ticket ?: return
        // Passes an empty string when the delivery has no token.
        view?.displayGoogleWallet(ticket.getDelivery()?.androidWalletJwt.orEmpty(), ticket)
    }

    override fun saveToAndroidPayClicked() {
        val ticket = ticket ?: return
        val jwt = ticket.getDelivery()?.androidWalletJwt
        // With no token nothing opens; otherwise the save URL is the fixed prefix followed by the
        // token.
        if (jwt.isNullOrEmpty()) return
        view?.displayAndroidPay(WALLET_SAVE_URL + jwt, ticket.mEventId)
    }

    override fun getEventId(): String? = ticket?.mEventId

    override fun getTicketId(): String? = ticket?.mTicketId

    /**
     * A refreshed copy of the ticket: its heading, entry and seat fields are shown again.
     */
    override fun updateTickets(eventTicketData: EventTicket?) {
        // A null ticket keeps the current one and nothing is redrawn.
        ticket = eventTicketData ?: return
        view?.let { displayTicketInfo(it, eventTicketData) }
    }

    private fun displayTicketInfo(view: TmxTicketBarcodeContract.View, ticket: EventTicket) {
        view.displayTicketHeading(ticket.vipText)
        view.displayEntryGate(ticket.getEntryGate())
        // The seat manager is built from the config, the ticket and the labels, then invoked to
        // produce what the seat views show.
        view.displaySeatSupressionViews(SeatSupressionManager(configManager, ticket, seatSupressionLabels)())
    }

    /**
     * Case-insensitive: "mobile" gives false, and an empty or missing type also gives false.
     */
    private fun isNonMobileDelivery(ticket: EventTicket) =
        !ticket.mDeliveryServiceType.isNullOrEmpty() && !ticket.mDeliveryServiceType.equals(MOBILE, ignoreCase = true)

    /**
     * True for NFC and NFC_ROTATING_SYMBOLOGY in any case; ROTATING_SYMBOLOGY or a null segment
     * type gives false.
     */
    private fun isNfc(delivery: TmxEventTicketsResponseBody.Delivery?) =
        delivery?.segmentType.equals(TmxTicketBarcodeModel.SegmentType.NFC.name, ignoreCase = true) ||
            delivery?.segmentType.equals(TmxTicketBarcodeModel.SegmentType.NFC_ROTATING_SYMBOLOGY.name, ignoreCase = true)

    private companion object {
        const val WALLET_SAVE_URL = "https://pay.google.com/gp/v/save/"
        const val MOBILE = "MOBILE"
    }
}
