/*
 * Shows a confirmation dialog for cancelling a ticket transfer and passes the confirmed request to
 * CancelTransferPresenter. The transfer, order and event identifiers, the event source and the
 * streaming flag are all read lazily from the arguments bundle that newInstance sets. The caller
 * must call setListener before the fragment's onCreate, because that is when the listener is
 * handed to the presenter. Cancel clears the presenter's state; Okay dismisses the dialog and then
 * calls cancelTransfer.
 */
package com.dranotix.tickets.transfer

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.dranotix.tickets.databinding.TicketsFragmentCancelDialogBinding
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.eventlist.EventSource

class CancelTransferView : DialogFragment() {
    private var _binding: TicketsFragmentCancelDialogBinding? = null
    /**
     * This throws if it is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    private var listener: TmxCancelTransferListener? = null
    private val transferId by lazy {
        arguments?.getString("transfer_id")
    }
    private val orderId by lazy { arguments?.getString("order_id") }
    private val source by lazy {
        arguments?.getSerializable("event_source") as? EventSource
    }
    private val isStreamingEvent by lazy {
        // This yields false when there are no arguments or the key is missing, so the presenter
        // always gets a non-null flag.
        arguments?.getBoolean("is_streaming_event", false)?: false
    }

    private val eventId by lazy {
        (arguments?.getString("event_id"))
    }

    private val eventCode by lazy {
        (arguments?.getString("event_code"))
    }

    private val encodedOrderId by lazy {
        (arguments?.getString("encode_order_id"))
    }

    /**
     * The presenter is created on first access, which is in onCreate, and gets the same arguments
     * bundle that the lazy fields read.
     */
    private val presenter : CancelTransferPresenter by lazy {
        CancelTransferPresenter(this, arguments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is passed on only here. A setListener call after onCreate never reaches the
        // presenter.
        presenter.setListener(listener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TicketsFragmentCancelDialogBinding.inflate(inflater, container, false)
        binding.ticketsBtnCancel.setOnClickListener {
            presenter.clearState()
            dismiss()
        }
        binding.ticketsBtnOkay.setOnClickListener {
            dismiss()
            // Any of these values can be null if the arguments bundle did not contain its key.
            presenter.cancelTransfer(transferId, orderId, source, isStreamingEvent, eventId, eventCode, encodedOrderId)
        }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This drops the dialog's title bar, so the inflated layout is the only content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    fun setListener(listener: TmxCancelTransferListener?) {
        this.listener = listener
    }

    /**
     * The analytics bundle carries the transfer and order ids as read from the arguments, and
     * either may be null.
     */
    fun sendTransferCancelAnalyticEvent() {
        val actionData = Bundle()
        actionData.putString(
            UserAnalyticsActions.ActionData.CANCEL_TRANSFER_ID.actionDataName,
            transferId
        )
        actionData.putString(
            UserAnalyticsActions.ActionData.CANCEL_TRANSFER_ORDER_ID.actionDataName,
            orderId
        )
        val analytics = UserAnalyticsDelegate.AnalyticsData(
            UserAnalyticsActions.Action.ACTION_TRANSFERCANCELLED.actionName,
            actionData
        )
        UserAnalyticsDelegate.handler.sendAnalyticsEvent(analytics)
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): CancelTransferView {
            return CancelTransferView().apply {
                // Storing args as the fragment arguments is what the lazy fields read later.
                arguments = args
            }
        }
    }
}
