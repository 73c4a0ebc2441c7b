/*
 * One card fragment of the ticket pager. onCreate builds the model from the arguments newInstance
 * writes and creates the presenter. onCreateView binds the state area to a
 * TmxSingleTicketVariantView; onViewCreated hands it to the presenter before starting it, and
 * onDestroyView takes it back. The presenter then calls back through TmxSingleTicketContract.View,
 * and this fragment fills its own views, forwards to the variant view, opens other screens and
 * dialogs, or reports to the parent pager and the hosting activity. Two MFA launchers gate barcode
 * viewing and wallet saving.
 */
package com.dranotix.tickets.event_tickets

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.android.volley.RequestQueue
import com.dranotix.tickets.R
import com.dranotix.tickets.common.TmxNotificationInfoView
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.details.TmxTicketDetailsView
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.TmxNetworkUtil
import com.dranotix.tickets.resale.TmxCancelResaleListener
import com.dranotix.tickets.resale.TmxCancelResaleView
import com.dranotix.tickets.transfer.CancelTransferView
import com.dranotix.tickets.transfer.TmxCancelTransferListener
import com.dranotix.tickets.util.PresenceSdkFileUtils
import com.dranotix.tickets.util.TMTicketsBrandingColor
import java.io.File

/**
 * One ticket card of the ticket pager: the event image, the seat and the part that shows the
 * ticket's state with its actions (view barcode, cancel transfer, edit listing...).
 */
class TmxSingleTicketView : Fragment(),
    TmxSingleTicketContract.View,
    CountdownTimerView.CountDownExpiredListener {

    /**
     * Set once in onCreate; reading it earlier throws, which is why onTicketsLoadingChanged checks
     * isInitialized.
     */
    lateinit var mPresenter: TmxSingleTicketPresenter
        private set

    /**
     * Goes through the presenter, so it needs onCreate to have run.
     */
    val model: TmxSingleTicketModel
        get() = mPresenter.model

    /**
     * Bound in onCreateView; the delegating methods below need it, so they must not run before the
     * view exists.
     */
    private lateinit var variantView: TmxSingleTicketVariantView

    /**
     * Registered in field initializers, which run during construction, before the fragment is
     * created, as registerForActivityResult requires. On success each launcher resumes its own
     * presenter path; a failed or cancelled verification leaves the card unchanged.
     */
    private val barcodeMFALauncher = MFAActivityResultLauncher(
        activity = this,
        onSuccessListener = { mPresenter.onMFASuccessForBarcode() },
        onFailureListener = { }
    )
    private val saveToPhoneMFALauncher = MFAActivityResultLauncher(
        activity = this,
        onSuccessListener = { mPresenter.onMFASuccessForSaveToPhone() },
        onFailureListener = { }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys match those newInstance writes; the ticket is Serializable and the event info
        // Parcelable, and the event info may be null.
        val args = requireArguments()
        val context = requireContext()
        // The position and the initial loading flag come from the arguments; later loading changes
        // arrive through onTicketsLoadingChanged.
        val ticketModel = TmxSingleTicketModel(
            context.filesDir,
            requestQueue(context),
            args.getInt(POSITION),
            args.getBoolean(TICKETS_LOADING),
            args.getSerializable(TICKET) as EventTicket,
            UserInfoManager.getInstance(context),
            args.getParcelable(EVENT_INFO)
        )
        // The presenter lives as long as the fragment, while the variant view is rebuilt with each
        // view hierarchy.
        mPresenter = TmxSingleTicketPresenter(this, ticketModel, ConfigManager.getInstance(context), seatLabels(ticketModel))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.tickets_fragment_single_ticket, container, false)
        // The variant view draws into the state FrameLayout only; the image and seat fields stay
        // in this fragment's layout.
        variantView = TmxSingleTicketVariantView(this, root.findViewById(R.id.tickets_fl_single_ticket_state))
        root.findViewById<View>(R.id.tickets_ib_info_icon).setOnClickListener { mPresenter.ticketInfoIconTapped() }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The variant view must be attached first: start ends in loadAvailableTicket, which draws
        // nothing without one.
        mPresenter.takeVariantView(variantView)
        mPresenter.start(TmxNetworkUtil.isDeviceConnected(), viewLifecycleOwner.lifecycleScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops the presenter from drawing into the destroyed hierarchy;
        // loadAvailableTicket returns early until a new view is attached.
        mPresenter.takeVariantView(null)
    }

    /**
     * The pager tells each card when the tickets start or stop reloading.
     */
    fun onTicketsLoadingChanged(isLoading: Boolean) {
        // The pager may call before onCreate or while no view exists; such calls are dropped.
        if (::mPresenter.isInitialized && view != null) {
            mPresenter.onLoadingChanged(isLoading, TmxNetworkUtil.isDeviceConnected())
        }
    }

    override fun onCountDownExpired() {
        // Redraws with fresh connectivity so the card state is chosen again once the countdown
        // ends.
        mPresenter.loadAvailableTicket(TmxNetworkUtil.isDeviceConnected())
    }

    override fun displayTicketImageData(ticketImageData: TicketImageData) {
        val container = view?.findViewById<FrameLayout>(R.id.tickets_fl_single_ticket_image) ?: return
        // The old image is removed so repeated calls replace it instead of stacking.
        container.removeAllViews()
        container.addView(
            if (ticketImageData.isBrandingTicket) BrandingTicketImage(requireContext(), ticketImageData)
            else TicketImage(requireContext(), ticketImageData)
        )
    }

    override fun displaySeatSupressionViews(data: SeatSupression) {
        showSeatField(R.id.tickets_tv_single_ticket_section_title, data.section.title)
        showSeatField(R.id.tickets_tv_single_ticket_section, data.section.value)
        showSeatField(R.id.tickets_tv_single_ticket_row_title, data.row.title)
        showSeatField(R.id.tickets_tv_single_ticket_row, data.row.value)
        showSeatField(R.id.tickets_tv_single_ticket_seat_title, data.seat.title)
        showSeatField(R.id.tickets_tv_single_ticket_seat, data.seat.value)
        // Runs after the seat text is set, so the length check sees the new value.
        checkIfSeatRangeFits()
    }

    override fun displaySeatInfo(seatInfo: String) {
        showSeatField(R.id.tickets_tv_single_ticket_seat, seatInfo)
        checkIfSeatRangeFits()
    }

    override fun displaySectionAndRow(sectionInfo: String, rowInfo: String) {
        showSeatField(R.id.tickets_tv_single_ticket_section, sectionInfo)
        showSeatField(R.id.tickets_tv_single_ticket_row, rowInfo)
    }

    override fun displayNoInfoTicketHeader() {
        // Hides the whole seat strip when the ticket has nothing to show there.
        view?.findViewById<View>(R.id.tickets_ll_single_ticket_seat)?.visibility = View.GONE
    }

    /**
     * A seat range ("101-110") gets a smaller text so it stays on one line.
     */
    override fun checkIfSeatRangeFits() {
        val seat = view?.findViewById<TextView>(R.id.tickets_tv_single_ticket_seat) ?: return
        // Example: "101-110" has 7 characters, more than 5, and drops to 14sp; "1-5" and "110"
        // keep their size.
        if (seat.text.contains('-') && seat.text.length > SEAT_RANGE_MAX_CHARS) {
            seat.textSize = SEAT_RANGE_TEXT_SIZE_SP
        }
    }

    /**
     * null hides a field, an empty text keeps its place so the columns stay aligned.
     */
    private fun showSeatField(id: Int, value: String?) {
        val field = view?.findViewById<TextView>(id) ?: return
        when {
            value == null -> field.visibility = View.GONE
            value.isEmpty() -> field.visibility = View.INVISIBLE
            else -> {
                field.visibility = View.VISIBLE
                field.text = value
            }
        }
    }

    override fun applyBranding(ticketInfo: EventTicket) {
        // The seat strip is tinted with the branding colour from TMTicketsBrandingColor.
        view?.findViewById<View>(R.id.tickets_ll_single_ticket_seat)
            ?.setBackgroundColor(TMTicketsBrandingColor.getBrandingColor(requireContext()))
    }

    override fun displayInfoIcon(isThirdPartyInfo: Boolean) {
        view?.findViewById<View>(R.id.tickets_ib_info_icon)?.visibility = if (isThirdPartyInfo) View.VISIBLE else View.GONE
    }

    override fun displayVerifiedLogo(thirdPartyResale: Boolean) {
        view?.findViewById<View>(R.id.tickets_tv_single_ticket_verified)?.visibility = if (thirdPartyResale) View.VISIBLE else View.GONE
    }

    /**
     * Reports how the fan enters with the ticket now shown as available.
     */
    override fun setAvailableTicket() {
        // Called by the presenter only after setupAvailableTicket; nothing is reported without an
        // event id or a variant entry type.
        val eventId = model.ticketInfo.mEventId ?: return
        val entryType = variantView.entryType ?: return
        TmxProxyAnalyticsApi.getInstance(requireContext()).trackEntryMethod(eventId, entryType)
    }

    override fun displayTicketDetails(ticketInfo: EventTicket, position: Int) {
        // Shown as a child dialog, so it belongs to this card's fragment manager.
        TmxTicketDetailsView.newInstance(ticketInfo).show(childFragmentManager, TmxTicketDetailsView.TAG)
    }

    /**
     * Only a parent that implements the pager contract gets the tap; the boolean is false here and
     * true in the next method, which marks the isSuperbowl path.
     */
    override fun displayBarcodedTicket(position: Int, eventTicket: EventTicket) {
        (parentFragment as? TmxTicketsPagerContract.View)?.barcodeSelected(position, false)
    }

    override fun displayTicketsForSuperbowl(position: Int, eventTicket: EventTicket) {
        (parentFragment as? TmxTicketsPagerContract.View)?.barcodeSelected(position, true)
    }

    override fun displayCancelTransferForTicket(ticketInfo: EventTicket) {
        // The transfer id uses the same fallback as the presenter, with the nested transfer object
        // second.
        val args = Bundle().apply {
            putString("transfer_id", ticketInfo.mTransferId ?: ticketInfo.mTransfer?.transferId)
            putString("order_id", ticketInfo.mOrderId)
            putSerializable("event_source", ticketInfo.source)
            putBoolean("is_streaming_event", ticketInfo.mStreamingEvent)
            putString("event_id", ticketInfo.mEventId)
            putString("event_code", ticketInfo.mEventCode)
            putString("encode_order_id", ticketInfo.mEncodedOrderId)
        }
        CancelTransferView.newInstance(args).apply {
            // The result goes to the parent fragment when it implements TmxCancelTransferListener;
            // otherwise the listener is null.
            setListener(this@TmxSingleTicketView.parentFragment as? TmxCancelTransferListener)
        }.show(childFragmentManager, CANCEL_TAG)
    }

    override fun displayCancelPostedTicket(ticketInfo: EventTicket) {
        // The ticket is written to a file, and only the file name travels in the dialog's
        // arguments; both cancel dialogs share CANCEL_TAG.
        PresenceSdkFileUtils.storeTicketList(requireContext(), listOf(ticketInfo), CANCELLED_TICKET_FILE)
        TmxCancelResaleView.newInstance(Bundle().apply { putString("cancelled_event_ticket", CANCELLED_TICKET_FILE) }).apply {
            setListener(this@TmxSingleTicketView.parentFragment as? TmxCancelResaleListener)
        }.show(childFragmentManager, CANCEL_TAG)
    }

    override fun displayTicketInfo(ticketInfo: EventTicket?) {
        // A voided order wins over any status; statuses are compared ignoring case, and a null
        // ticket gives UNKNOWN.
        val state = when {
            ticketInfo?.isVoidedOrder == true -> TmxNotificationInfoView.NotificationInfoState.VOIDED_ORDER_ERROR
            "CONFIRMED".equals(ticketInfo?.mOrderStatus, ignoreCase = true) -> TmxNotificationInfoView.NotificationInfoState.THIRD_PARTY_TICKET_STATE_CONFIRMED
            "TICKET_NOTIFICATION".equals(ticketInfo?.mOrderStatus, ignoreCase = true) -> TmxNotificationInfoView.NotificationInfoState.THIRD_PARTY_TICKET_STATE_TICKET_NOTIFICATION
            "COMPLETED".equals(ticketInfo?.mOrderStatus, ignoreCase = true) -> TmxNotificationInfoView.NotificationInfoState.THIRD_PARTY_TICKET_STATE_COMPLETED
            else -> TmxNotificationInfoView.NotificationInfoState.UNKNOWN
        }
        startActivity(Intent(requireContext(), TmxThirdPartyTicketInfoView::class.java).putExtra("notification_info_state_key", state))
    }

    override fun displayIntentChooser(fileName: String) {
        val context = requireContext()
        // The PDF in the app's files directory is exposed through FileProvider. The authority is
        // the package name plus FILE_PROVIDER_SUFFIX and must match the provider declared in the
        // manifest, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, File(context.filesDir, fileName))
        // The read grant lets the chosen viewer open the content URI.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title lets the system chooser use its default one.
        startActivity(Intent.createChooser(intent, null))
    }

    override fun displayDownloadError() {
        Toast.makeText(requireContext(), R.string.tickets_single_ticket_download_error, Toast.LENGTH_LONG).show()
    }

    override fun displayTmxToast() {
        Toast.makeText(requireContext(), R.string.tickets_single_ticket_verified, Toast.LENGTH_SHORT).show()
    }

    override fun showNoInternetDialog() {
        AlertDialog.Builder(requireContext(), R.style.TMTicketsBrandingColorDialogStyle)
            .setMessage(R.string.tickets_tmx_error_view_offline_error_single_line)
            .setNeutralButton(R.string.tickets_okay) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The link-opening methods below all go through openUrl, which ignores a null or empty URL.
     */
    override fun displayFlashSeatsTickets(ticketInfo: EventTicket) = openUrl(ticketInfo.mDelivery?.mThirdPartyUrl)

    override fun displayUPSTrackPackage(ticketInfo: EventTicket) = openUrl(ticketInfo.mDelivery?.mThirdPartyUrl)

    override fun displayParkwhizTickets(ticketInfo: EventTicket) = openUrl(ticketInfo.mSectionLabel)

    override fun launchLiveStream(link: String) = openUrl(link)

    override fun showUrl(eventTicket: EventTicket, url: String) = openUrl(url)

    override fun launchEditListingWebView(eventId: String, postingId: String, eventSource: EventSource) {
        // Edit and cancel use the same web settings helper with a different flow.
        startActivity(NAMWebPageSettings(requireContext(), eventSource).openWebWithCookie(eventId, postingId, NAMWebPageSettings.NAMFlow.EDIT_LISTING))
    }

    override fun launchCancelPostingWebView(eventId: String, postingId: String, eventSource: EventSource) {
        startActivity(NAMWebPageSettings(requireContext(), eventSource).openWebWithCookie(eventId, postingId, NAMWebPageSettings.NAMFlow.CANCEL_POSTING))
    }

    override fun launchManagePostingWebView(eventSource: EventSource) {
        // Without an event id nothing opens; the sell flow needs no posting id.
        val eventId = model.ticketInfo.mEventId ?: return
        startActivity(NAMWebPageSettings(requireContext(), eventSource).openWebWithCookie(eventId, flow = NAMWebPageSettings.NAMFlow.SELL))
    }

    override fun startBindingProcess(eventId: String, ticketId: String, eventSource: EventSource) {
        // Only the model's wallet JWT and the ticket id reach the sign-in.
        googleWalletCallback()?.launchSignInWithGoogle(model.androidWalletJwt, ticketId)
    }

    /**
     * A pass that must be bound to the fan's Google account goes through the sign-in first; the
     * others are saved at once.
     */
    override fun launchAddToGoogleWallet(androidWalletJwt: String, ticketId: String) {
        val ticket = model.ticketInfo
        // Binding is needed only when the delivery says so. Otherwise the activity, if it
        // implements AndroidPayCallback, gets the save URL, which is WALLET_SAVE_URL with the JWT
        // appended.
        if (ticket.mDelivery?.bindingRequired == true) {
            // A null source is passed as HOST.
            startBindingProcess(ticket.mEventId.orEmpty(), ticketId, ticket.source ?: EventSource.HOST)
        } else {
            (activity as? AndroidPayCallback)?.onSaveToPhoneTapped(ticket, WALLET_SAVE_URL + androidWalletJwt)
        }
    }

    override fun showMFAForBarcode() = launchMFA(barcodeMFALauncher)

    override fun showMFAForSaveToPhone() = launchMFA(saveToPhoneMFALauncher)

    private fun launchMFA(launcher: MFAActivityResultLauncher) {
        // build may return null, and then no verification screen opens; a missing member id goes
        // in as an empty string.
        MFAIntentBuilder(requireActivity(), model.memberId.orEmpty()).build()?.let { launcher.launch(it) }
    }

    /**
     * These forward to the variant view bound in onCreateView and need that view to exist.
     */
    override fun showDeviceLimitBottomSheetError(ticketId: String) = variantView.showDeviceLimitBottomSheetError(ticketId)

    override fun showViewTicketLoadingProgressBar(isLoading: Boolean) = variantView.showViewTicketLoadingProgressBar(isLoading)

    override fun showDownloadingProgress(enable: Boolean) = variantView.showDownloadingProgress(enable)

    override fun onAndroidPayPresenceError() = variantView.onAndroidPayPresenceError()

    override fun showEditPostingButton() = variantView.showEditPostingButton()

    override fun hideEditPostingButton() = variantView.hideEditPostingButton()

    override fun showProgressBarOnEditListingBtn() = variantView.showProgressBarOnEditListingBtn()

    override fun hideProgressBarOnEditListingBtn() = variantView.hideProgressBarOnEditListingBtn()

    override fun toggleCancelTransferVisibility(isVisible: Boolean) = variantView.toggleCancelTransferVisibility(isVisible)

    override fun toggleCancelTransferAvailability(isEnabled: Boolean) = variantView.toggleCancelTransferAvailability(isEnabled)

    override fun toggleManagePostingVisibility(isVisible: Boolean) = variantView.toggleManagePostingVisibility(isVisible)

    override fun toggleManagePostingAvailability(isEnabled: Boolean) = variantView.toggleManagePostingAvailability(isEnabled)

    override fun toggleCancelPostingVisibility(isVisible: Boolean) = variantView.toggleCancelPostingVisibility(isVisible)

    override fun toggleCancelPostingAvailability(isEnabled: Boolean) = variantView.toggleCancelPostingAvailability(isEnabled)

    override fun toggleEditPostingVisibility(isVisible: Boolean) = variantView.toggleEditPostingVisibility(isVisible)

    override fun toggleEditPostingAvailability(isEnabled: Boolean) = variantView.toggleEditPostingAvailability(isEnabled)

    private fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Walks up the parent fragments, nearest first, then falls back to the activity; the first
     * GoogleWalletCallback found wins.
     */
    private fun googleWalletCallback(): GoogleWalletCallback? =
        generateSequence(parentFragment) { it.parentFragment }.filterIsInstance<GoogleWalletCallback>().firstOrNull()
            ?: activity as? GoogleWalletCallback

    /**
     * The getters are evaluated on each read, so the labels need the fragment attached when
     * SeatSupressionManager reads them.
     */
    private fun seatLabels(ticketModel: TmxSingleTicketModel) = object : SeatSupressionLabels {
        override val generalAdmission get() = getString(R.string.tickets_general_admission_label)
        override val displaySectionLabel get() = ticketModel.getDisplayTextForLabel(ticketModel.ticketInfo.mSectionLabel)
        override val displayRowLabel get() = ticketModel.getDisplayTextForLabel(ticketModel.ticketInfo.mRowLabel)
        override val displaySeatLabel get() = ticketModel.seatInfo
        override val defaultSectionLabel get() = getString(R.string.tickets_section_label)
        override val defaultRowLabel get() = getString(R.string.tickets_row_label)
        override val defaultSeatLabel get() = getString(R.string.tickets_seat_label)
    }

    /**
     * Saving a ticket to the phone's wallet, handled by the screen that holds the tickets.
     */
    interface AndroidPayCallback {
        /**
         * Implemented by the hosting activity; the URL is the wallet save link ending in the pass
         * JWT.
         */
        fun onSaveToPhoneTapped(eventTicket: EventTicket, url: String)
    }

    /**
     * Binding the fan's Google account before a pass is saved.
     */
    interface GoogleWalletCallback {
        /**
         * Found on the nearest ancestor fragment, or on the activity, that implements it.
         */
        fun launchSignInWithGoogle(androidWalletJwt: String, ticketId: String)
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onCreate.
         */
        private const val TICKET = "ticket_info_object_key"
        private const val POSITION = "ticket_position"
        private const val TICKETS_LOADING = "is_loading"
        private const val EVENT_INFO = "selected_event"
        private const val CANCEL_TAG = "TmxSingleTicketCancelDialog"
        /**
         * File used to hand the cancelled ticket to TmxCancelResaleView.
         */
        private const val CANCELLED_TICKET_FILE = "presence_sdk_cancelled_ticket.ser"
        private const val WALLET_SAVE_URL = "https://pay.google.com/gp/v/save/"
        private const val FILE_PROVIDER_SUFFIX = ".tickets.fileprovider"
        /**
         * A seat text with a dash that is longer than this shrinks to SEAT_RANGE_TEXT_SIZE_SP.
         */
        private const val SEAT_RANGE_MAX_CHARS = 5
        private const val SEAT_RANGE_TEXT_SIZE_SP = 14f

        /**
         * One request queue for every card in the process, created by the first card and reused
         * afterwards.
         */
        private var sharedRequestQueue: RequestQueue? = null

        private fun requestQueue(context: android.content.Context): RequestQueue =
            sharedRequestQueue ?: TmxNetworkUtil.initializeRequestQueue(context).also { sharedRequestQueue = it }

        fun newInstance(
            ticket: EventTicket,
            position: Int,
            ticketsLoading: Boolean,
            eventInfo: TmxEventListModel.EventInfo?
        ) = TmxSingleTicketView().apply {
            // Arguments survive recreation of the fragment, so the ticket travels here rather than
            // in fields.
            arguments = Bundle().apply {
                putSerializable(TICKET, ticket)
                putInt(POSITION, position)
                putBoolean(TICKETS_LOADING, ticketsLoading)
                putParcelable(EVENT_INFO, eventInfo)
            }
        }
    }
}
