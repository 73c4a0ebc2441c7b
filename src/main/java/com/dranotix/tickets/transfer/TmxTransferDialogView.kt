/*
 * Runs a bottom-sheet dialog that takes the user through a ticket transfer in three pages: picking
 * seats, picking a recipient, and confirming the send. The dialog is the view for a lazily built
 * presenter, whose model gets the ticket list read from the file named in the fragment arguments.
 * The presenter gets this view in onViewCreated and is expected to switch pages through the show
 * methods. Each show method sets `page`, resets the shared header buttons and swaps the child
 * fragment. Selections and contact details come back through the public setters, which forward
 * them to the presenter, and dismissal and errors go to the parent fragment when it implements the
 * listener.
 */
package com.dranotix.tickets.transfer

import android.content.DialogInterface
import android.os.Bundle
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dranotix.tickets.R
import com.dranotix.tickets.base.TmxBaseBottomSheetFragment
import com.dranotix.tickets.common.TmxSpecificSeatSelectionView
import com.dranotix.tickets.databinding.TicketsFragmentBaseBottomSheetBinding
import com.dranotix.tickets.event_tickets.EventTicketsInterface
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.moreticketactions.getTicketIdsFromEventTickets
import com.dranotix.tickets.moreticketactions.subscribeMoreTicketActions
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.network.TmxNetworkUtil
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DialogUtils
import com.dranotix.tickets.util.Log
import com.dranotix.tickets.util.PresenceSdkFileUtils
import com.dranotix.tickets.util.TmxToast
import java.util.regex.Pattern
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class TmxTransferDialogView :
        TmxBaseBottomSheetFragment(), TmxTransferDialogContract.View, TmxSendToView.Callback {

    /**
     * Assigned in onCreateView, so every use of it must come after that point or the lateinit
     * access throws.
     */
    private lateinit var binding: TicketsFragmentBaseBottomSheetBinding
    /**
     * Holds the fragment last passed to showFragment; the transfer button only acts while this is
     * a TmxSendTicketsView.
     */
    private var childFragment: Fragment? = null
    /**
     * Read by the back-key handler to pick its behaviour; stays null until the first show method
     * runs.
     */
    private var page: TransferPage? = null

    /**
     * Null when the dialog was created without arguments, because getInstance leaves arguments
     * unset for a null bundle.
     */
    private val fileName: String? by lazy { arguments?.getString("event_tickets") }

    /**
     * Read from storage on first access, which happens when the model is built.
     */
    private val tickets: List<TmxEventTicketsResponseBody.EventTicket> by lazy {
        PresenceSdkFileUtils.retrieveTicketList(context, fileName)
    }

    private val pattern: Pattern by lazy { Patterns.EMAIL_ADDRESS }
    private val userInfoManager: UserInfoManager by lazy { UserInfoManager.getInstance(requireContext()) }
    private val transferDetailsRepo: TmxTransferDetailsRepo by lazy { TmxTransferDetailsRepoImpl(context) }
    private val requestQueue: TmxNetworkRequestQueue by lazy { TmxNetworkRequestQueue.getInstance(requireContext()) }
    /**
     * Resolved once; if the cast fails, the error is logged and the value is null, so every later
     * `?.` callback to the parent is skipped.
     */
    internal val initiateTransferListener: TmxInitiateTransferListener? by lazy {
        try {
            parentFragment as TmxInitiateTransferListener
        } catch (e: ClassCastException) {
            Log.e(
                    TAG,
                    "TmxTicketsPagerView must implement TmxInitiateTransferListener",
                    e
            )
            null
        }
    }

    /**
     * First touched in onViewCreated, which builds the model and reads the ticket file at that
     * moment.
     */
    internal val presenter: TmxTransferDialogPresenter by lazy {
        TmxTransferDialogPresenter(model)
    }

    /**
     * Uses requireContext, so the first access must happen while the fragment is attached.
     */
    private val model: TmxTransferDialogModel by lazy {
        TmxTransferDialogModel(
            requireContext(),
            pattern,
            requestQueue,
            tickets,
            transferDetailsRepo,
            userInfoManager
        )
    }

    /**
     * The three steps of the flow; the current one is kept in `page`.
     */
    private enum class TransferPage {
        PAGE_SEAT_SELECTION,
        PAGE_SEND_TO,
        PAGE_SEND_TICKETS
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = TicketsFragmentBaseBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is attached before start, so that the presenter can call back into it while
        // starting.
        presenter.setView(this)
        presenter.start()

        subscribeMoreTicketActions()

        setHeight(HIGH_DIALOG)

        // Taps on other pages do nothing, because the cast yields null unless the send-tickets
        // page is the current child.
        binding.ticketsBtnInitiateTransfer.setOnClickListener {
            val transferView = childFragment as? TmxSendTicketsView

            if (transferView != null) {
                // Runs in the fragment's lifecycleScope, so the suspending call is cancelled if
                // the fragment's lifecycle is destroyed.
                lifecycleScope.launch { initiateTransfer(this@TmxTransferDialogView, transferView) }
            }
        }

        CommonUtils.changeButtonsToBranding(requireContext(), binding.ticketsBtnInitiateTransfer)

        binding.ticketsTvBack.setOnClickListener { presenter.backToSeatsTapped() }

        binding.ticketsTvForward.setText(R.string.tickets_transfer_send_to)
        binding.ticketsTvForward.setOnClickListener { nextScreen() }

        // Back presses are consumed on the send-to and send-tickets pages
        requireDialog().setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                // Returning true consumes the back key, so on the send-to and send-tickets pages
                // it goes back one page instead of closing the dialog. On seat selection, or before
                // any page is shown (page is null), it falls through to the default handling.
                return@setOnKeyListener when (page) {
                    TransferPage.PAGE_SEAT_SELECTION -> false
                    TransferPage.PAGE_SEND_TO -> {
                        presenter.backToSeatsTapped()
                        true
                    }
                    TransferPage.PAGE_SEND_TICKETS -> {
                        // nextScreen asks the presenter for the send-to step, which is the page
                        // before this one, so back here reuses the forward action.
                        nextScreen()
                        true
                    }
                    else -> false
                }
            }
            // Key-up events and any other keys are left to the default handling.
            return@setOnKeyListener false
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The parent is told about every dismissal, whether the transfer finished or was
        // cancelled.
        initiateTransferListener?.onTransferDismissed()
    }

    override fun showSeatSelectionFragment(eventTickets: List<TmxEventTicketsResponseBody.EventTicket>?) {
        enableDragging()
        // Every page method re-applies the header state, because the page views share the same
        // back and forward buttons.
        page = TransferPage.PAGE_SEAT_SELECTION

        binding.ticketsTvBack.visibility = View.GONE

        binding.ticketsTvForward.visibility = View.VISIBLE
        // Forward stays disabled until setSelectedTickets reports at least one ticket.
        binding.ticketsTvForward.isEnabled = false
        binding.ticketsTvForward.setOnClickListener { nextScreen() }
        // The list is written to a fixed file name before the child is created, and the child gets
        // only that name. Both seat-selection methods use the same file, so each call overwrites
        // the last.
        PresenceSdkFileUtils.storeTicketList(context, eventTickets, "presence_sdk_tickets_for_barcode_view.ser")
        showFragment(TmxSpecificSeatSelectionView.newInstanceWithoutPreselectedSeats("presence_sdk_tickets_for_barcode_view.ser", TmxSpecificSeatSelectionView.TicketOperation.TRANSFER))
    }

    override fun showSeatSelectionFragmentWithPreselectedSeats(
            eventTickets: List<TmxEventTicketsResponseBody.EventTicket>?,
            selectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?,
            selectedGroupKey: String?
    ) {
        enableDragging()
        page = TransferPage.PAGE_SEAT_SELECTION

        binding.ticketsTvBack.visibility = View.GONE

        binding.ticketsTvForward.visibility = View.VISIBLE
        binding.ticketsTvForward.isEnabled = false
        binding.ticketsTvForward.setOnClickListener { nextScreen() }
        PresenceSdkFileUtils.storeTicketList(context, eventTickets, "presence_sdk_tickets_for_barcode_view.ser")
        // Preselected tickets are passed as their ids; a null selection passes null.
        showFragment(TmxSpecificSeatSelectionView.newInstanceWithPreselectedSeats("presence_sdk_tickets_for_barcode_view.ser", TmxSpecificSeatSelectionView.TicketOperation.TRANSFER,
            selectedTickets?.getTicketIdsFromEventTickets(), selectedGroupKey))
    }

    override fun showProgress(progress: Boolean) {
        // The dialog is locked while a request runs, and the overlay is made clickable so taps
        // cannot reach the controls beneath it.
        setDialogLocked(progress)
        binding.ticketsFlProgress.visibility = if (progress) View.VISIBLE else View.GONE
        binding.ticketsResellOverlayMain.visibility = if (progress) View.VISIBLE else View.GONE
        binding.ticketsResellOverlayMain.isClickable = progress
    }

    override fun showErrorMessageToRetry() {
        // Only the label changes; the same click listener retries the transfer.
        binding.ticketsBtnInitiateTransfer.setText(R.string.tickets_transfer_initiate_retry)
    }

    override fun showOfflineError() {
        TmxToast.showLong(context, R.string.tickets_tmx_error_view_offline_error)
    }

    override fun dismissWithStateLoss() {
        dismissAllowingStateLoss()
    }

    override fun showError(error: TmxTransferError?) {
        // A null error is ignored; any other error goes to the parent when it implements the
        // listener.
        when (error) {
            null -> { }
            else -> initiateTransferListener?.onTransferInitiateError(error)
        }
    }

    override fun showSendToFragment() {
        enableDragging()
        page = TransferPage.PAGE_SEND_TO

        binding.ticketsTvMessageSend.visibility = View.GONE

        binding.ticketsBtnInitiateTransfer.visibility = View.GONE

        binding.ticketsTvBack.visibility = View.VISIBLE
        binding.ticketsTvBack.setOnClickListener { presenter.backToSeatsTapped() }

        // Forward is hidden here, because moving on from this page is started through
        // onEnterRecipientSelected.
        binding.ticketsTvForward.visibility = View.GONE
        // The page change is announced through the forward view so that screen readers hear it.
        binding.ticketsTvForward.announceForAccessibility(getString(R.string.tickets_transfer_send_to))

        showFragment(TmxSendToView.newInstance())
    }

    override fun showSendTicketsFragment(
            firstName: String?,
            lastName: String?,
            email: String?,
            phone: String?,
            selectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?
    ) {
        // Dragging is turned off on the final page; the other page methods turn it back on.
        disableDragging()
        page = TransferPage.PAGE_SEND_TICKETS

        binding.ticketsBtnInitiateTransfer.visibility = View.VISIBLE

        binding.ticketsTvBack.visibility = View.VISIBLE
        // Back reuses nextScreen, the same action as the back key on this page.
        binding.ticketsTvBack.setOnClickListener { nextScreen() }

        binding.ticketsTvForward.visibility = View.GONE
        binding.ticketsTvForward.announceForAccessibility(getString(R.string.tickets_transfer_send_tickets))

        showFragment(TmxSendTicketsView.getInstance(firstName, lastName, email, phone, selectedTickets))
    }

    /**
     * Replace keeps a single child in the container. commit is asynchronous, so the new fragment
     * is not attached yet when this returns.
     */
    private fun showFragment(fragment: Fragment) {
        childFragment = fragment
        childFragmentManager
                .beginTransaction()
                .replace(R.id.tickets_fragments_container, fragment)
                .commit()
    }

    override fun showNeedDifferentRecipientDialog() {
        DialogUtils.showNeedDifferentRecipientDialog(requireContext(), null)
    }

    /**
     * With 3 tickets, both plurals are resolved with quantity 3 and the forward button is enabled.
     * With 0 tickets, the message is hidden and forward is disabled, while the button label still
     * shows the zero form.
     */
    fun setSelectedTickets(eventTickets: List<TmxEventTicketsResponseBody.EventTicket>, selectedGroupKey: String?) {
        val ticketCount = eventTickets.size


        binding.ticketsBtnInitiateTransfer.text =
            resources.getQuantityString(
                R.plurals.tickets_button_text_send_tickets_plural,
                ticketCount,
                ticketCount
            )

        binding.ticketsTvMessageSend.text = binding.ticketsTvMessageSend.resources.getQuantityString(
                R.plurals.tickets_transfer_quantity_selected_plural, ticketCount, ticketCount
        )
        binding.ticketsTvMessageSend.announceForAccessibility(getString(R.string.tickets_transfer_quantity_selected_to_transfer, ticketCount))
        binding.ticketsTvMessageSend.visibility = if (ticketCount > 0) View.VISIBLE else View.GONE

        binding.ticketsTvForward.isEnabled = ticketCount > 0

        // The presenter keeps the selection and group key to use when the next page is built.
        presenter.setSelectedTickets(eventTickets)
        presenter.setSelectedGroupKey(selectedGroupKey)
    }

    override fun setContactName(firstName: String?, lastName: String?) {
        presenter.setContactName(firstName, lastName)
    }

    override fun setContactEmailOrPhone(emailOrPhone: String) {
        presenter.setContactEmailOrPhone(emailOrPhone)
    }

    fun setNote(note: String?) {
        presenter.setNote(note)
    }

    override fun resetContactDetails() {
        presenter.resetContactDetails()
    }

    override fun onEnterRecipientSelected() {
        presenter.enterRecipientTapped()
    }

    override fun showInvalidNumberError() {
        TmxToast.showShort(context, R.string.tickets_error_invalid_number)
    }

    override fun showNumberParseError() {
        TmxToast.showShort(context, R.string.tickets_error_parse_number)
    }

    /**
     * Shifts the sheet up by the keyboard height. For example, a reported size of 300 sets the top
     * margin to -300 and the bottom margin to 300; 100 is used when the activity is not an
     * EventTicketsInterface or returns null.
     */
    fun scrollToBottomWithKeyboardOn(modeOn: Boolean) {
        val window = requireDialog().window

        if (window != null) {
            val bottomSheet = (requireView().parent as? ViewGroup)
            val coordinatorLayout =
                bottomSheet?.layoutParams as? CoordinatorLayout.LayoutParams

            if (coordinatorLayout != null) {
                // Both margins are reset first, so that turning the mode off puts the sheet back
                // in place.
                coordinatorLayout.topMargin = 0
                coordinatorLayout.bottomMargin = 0

                if (modeOn) {
                    val eventTicketsInterface = activity as? EventTicketsInterface
                    val keyboardSize = eventTicketsInterface?.calcSoftKeyboardSize()
                            ?: MAX_KEYBOARD_SIZE

                    coordinatorLayout.topMargin = -keyboardSize
                    coordinatorLayout.bottomMargin = keyboardSize

                    // ADJUST_NOTHING stops the window from moving again on top of the manual
                    // margin shift; off mode restores panning.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                }

                // The params are assigned back so that the changed margins are applied to the
                // sheet.
                bottomSheet?.layoutParams = coordinatorLayout
            }
        }
    }

    /**
     * Shared by the forward button, the back button on the send-tickets page and the back key on
     * that page.
     */
    fun nextScreen() {
        presenter.sendToTapped()
    }

    companion object {
        private val TAG = TmxTransferDialogView::class.java.simpleName

        /**
         * Height passed to setHeight in onViewCreated.
         */
        private const val HIGH_DIALOG = 480f
        /**
         * Fallback keyboard height used by scrollToBottomWithKeyboardOn when the activity cannot
         * provide one.
         */
        private const val MAX_KEYBOARD_SIZE = 100

        /**
         * Arguments are only set for a non-null bundle, so fileName is null otherwise.
         */
        fun getInstance(args: Bundle?) =
                TmxTransferDialogView().apply { if (args != null) this.arguments = args }
    }
}

/**
 * Hands the transfer tap to the presenter with the current connectivity and the send-tickets form check.
 */
private suspend fun initiateTransfer(dialog: TmxTransferDialogView, sendTicketsView: TmxSendTicketsView) {
    // Connectivity and form validity are checked at the moment of the tap and passed with the
    // parent listener, which may be null.
    dialog.presenter.onTransferClicked(
        TmxNetworkUtil.isDeviceConnected(),
        sendTicketsView.isFormInputValid(),
        dialog.initiateTransferListener
    )
}
