/*
 * Shows an event's tickets as a list of seat groups and lets the user pick seats for a transfer or
 * a resale. The arguments bundle carries the name of a stored ticket-list file, the operation and,
 * optionally, preselected ticket ids with their group key. onViewCreated resolves these into a
 * group key and ticket list and hands them to the presenter, which drives the view through the
 * contract methods below. Adapter clicks go back to the presenter, and each applied selection is
 * forwarded to the parent fragment when that parent is a TmxTransferDialogView.
 */
package com.dranotix.tickets.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsFragmentSpecificSeatSelectionBinding
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.moreticketactions.getEventTicketsFromTicketIds
import com.dranotix.tickets.moreticketactions.subscribeMoreTicketActions
import com.dranotix.tickets.transfer.TmxTransferDialogView
import com.dranotix.tickets.util.PresenceSdkFileUtils

/**
 * Argument keys for the bundle; the ticket-list file name is stored under the literal key
 * "event_tickets" instead.
 */
private const val TICKET_OPERATION = "ticket_operation"
private const val SELECTED_TICKETS = "selected_tickets"
private const val SELECTED_GROUP_KEYS = "selected_group_keys"

/**
 * Presents to the user the different groups of seats to choose from.
 */
class TmxSpecificSeatSelectionView : Fragment(), TmxSeatSelectionContract.View {
    companion object {
        /**
         * The preselection is only honoured when the id list is non-empty and the group key is
         * non-empty; otherwise onViewCreated falls back to the adapter's own selection.
         */
        fun newInstanceWithPreselectedSeats(
            fileName: String?,
            operation: TicketOperation?,
            selectedTickets: ArrayList<String>?,
            selectedGroupKey: String?
        ): TmxSpecificSeatSelectionView {
            return newInstance(Bundle().apply {
                putString("event_tickets", fileName)
                putSerializable(TICKET_OPERATION, operation)
                putStringArrayList(SELECTED_TICKETS, selectedTickets)
                putString(SELECTED_GROUP_KEYS, selectedGroupKey)
            })
        }

        /**
         * With no selection keys in the bundle, onViewCreated always takes the adapter's current
         * group and tickets.
         */
        fun newInstanceWithoutPreselectedSeats(
            fileName: String?,
            operation: TicketOperation?
        ): TmxSpecificSeatSelectionView {
            return newInstance(Bundle().apply {
                putString("event_tickets", fileName)
                putSerializable(TICKET_OPERATION, operation)
            })
        }

        private fun newInstance(arguments: Bundle) = TmxSpecificSeatSelectionView().apply {
            this.arguments = arguments
        }
    }

    /**
     * Built on first use with requireContext(), so it must not be touched before the fragment is
     * attached; row clicks are routed to onSeatGroupSelected.
     */
    private val adapter by lazy {
        TmxSpecificSeatGroupAdapter(
            requireContext(),
            ::onSeatGroupSelected
        )
    }

    /**
     * Null when the argument is missing or is not a TicketOperation.
     */
    private val ticketOperation: TicketOperation? by lazy {
        val value = arguments?.getSerializable(TICKET_OPERATION)

        value as? TicketOperation
    }

    /**
     * A null or empty file name gives null without reading storage; otherwise the list is loaded
     * once and then reused for the fragment's lifetime.
     */
    private val eventTickets: List<EventTicket>? by lazy {
        arguments?.getString("event_tickets")?.let {
            if (it.isEmpty()) null else PresenceSdkFileUtils.retrieveTicketList(
                context,
                it
            )
        }
    }

    /**
     * Read live from the adapter on each access, so it reflects the latest applied selection.
     */
    private val selectedTickets: List<EventTicket>?
        get() = adapter.selectedTickets

    private val selectedGroupId: String?
        get() = adapter.selectedGroupId

    private val presenter: TmxSeatSelectionPresenter by lazy {
        TmxSeatSelectionPresenter(
            TmxSeatSelectionModel(
                ConfigManager.getInstance(requireContext()),
                requireContext().resources
            )
        )
    }

    private var _binding: TicketsFragmentSpecificSeatSelectionBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private var transferParentFragment: TmxTransferDialogView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =
            TicketsFragmentSpecificSeatSelectionBinding.inflate(inflater, container, false)
        // Null when the fragment is not hosted by a transfer dialog, in which case selections are
        // not forwarded anywhere.
        transferParentFragment = parentFragment as? TmxTransferDialogView
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter needs its view before start() so it can call back into it.
        presenter.setView(this)

        val preselectedTicketsIds = arguments?.getStringArrayList(SELECTED_TICKETS)
        val preselectedGroupKey = arguments?.getString(SELECTED_GROUP_KEYS)

        val groupKey: String?
        val tickets: List<EventTicket>?
        if (!preselectedTicketsIds.isNullOrEmpty() && !preselectedGroupKey.isNullOrEmpty()) {
            groupKey = preselectedGroupKey
            // Ids are matched against the loaded tickets, so a missing ticket list gives a null
            // selection.
            tickets = eventTickets?.getEventTicketsFromTicketIds(preselectedTicketsIds)
        } else {
            groupKey = selectedGroupId
            tickets = selectedTickets
        }

        presenter.start(eventTickets, ticketOperation, groupKey, tickets)
        subscribeMoreTicketActions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // region View methods

    private fun onSeatGroupSelected(
        clickedGroupKey: String,
        clickedTicket: EventTicket,
        currentSelectedGroupKey: String?,
        currentSelectedTickets: List<EventTicket>?
    ) {
        // A row click passes true, while the same call made after the user confirms in
        // showDialogDifferentGroupsWarning passes false.
        presenter.onSeatGroupSelected(
            clickedGroupKey,
            clickedTicket,
            true,
            currentSelectedGroupKey,
            currentSelectedTickets
        )
    }

    override fun showSeats(
        hashMap: Map<String, List<EventTicket>>,
        seatingMessage: String?
    ) {
        binding.ticketsGroupSeatSelectionRv.layoutManager = LinearLayoutManager(requireContext())
        // Keys of the map are seat-group keys, each mapped to the tickets in that group.
        adapter.updateTicketsMap(hashMap)
        adapter.mInfoText = seatingMessage
        binding.ticketsGroupSeatSelectionRv.adapter = adapter

        val itemDecoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded the decoration keeps its default divider.
        ContextCompat.getDrawable(
            requireContext(),
            R.drawable.tickets_seat_selection_divider
        )?.let {
            itemDecoration.setDrawable(it)
        }
        binding.ticketsGroupSeatSelectionRv.addItemDecoration(itemDecoration)
    }

    override fun showTitle(titleRes: Int) {
        binding.ticketsSeatSelectionTitle.setText(titleRes)
    }

    override fun selectSeats(
        selectedGroupKey: String?,
        selectedTickets: List<EventTicket>?
    ) {
        // The adapter is updated first; the parent is only told when there is a ticket list to
        // pass.
        adapter.selectGroup(selectedGroupKey, selectedTickets)
        selectedTickets?.let {
            transferParentFragment?.setSelectedTickets(it, selectedGroupKey)
        }
    }

    /**
     * Not cancelable, so only the OK button closes it.
     */
    override fun showDialogContiguousSeatsError() {
        AlertDialog.Builder(
            requireContext(),
            R.style.TMTicketsBrandingColorDialogStyle
        )
            .setMessage(R.string.tickets_contigious_seats_warning)
            .setCancelable(false)
            .setPositiveButton(R.string.tickets_okay) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun showDialogDifferentGroupsWarning(
        groupKey: String,
        ticket: EventTicket,
        currentSelectedGroupKey: String?,
        currentSelectedTickets: List<EventTicket>?
    ) {
        // Yes re-submits the clicked ticket with the flag set to false; No restarts the presenter
        // with the adapter's current selection so the list returns to its earlier state.
        AlertDialog.Builder(
            requireContext(),
            R.style.TMTicketsBrandingColorDialogStyle
        )
            .setTitle(R.string.tickets_seats_different_group_title)
            .setMessage(R.string.tickets_seats_different_group_message)
            .setCancelable(false)
            .setPositiveButton(R.string.tickets_yes) { _, _ ->
                presenter.onSeatGroupSelected(
                    groupKey,
                    ticket,
                    false,
                    currentSelectedGroupKey,
                    currentSelectedTickets
                )
            }
            .setNegativeButton(R.string.tickets_no) { dialog, _ ->
                presenter.start(
                    eventTickets,
                    ticketOperation,
                    selectedGroupId,
                    selectedTickets
                )
                dialog.dismiss()
            }
            .show()
    }

    // endregion

    // region From MoreTicketActions

    fun selectSeatsFromMoreTicketActionsFlow(
        groupKey: String?,
        tickets: List<EventTicket>?
    ) {
        // Re-runs the presenter start with a selection chosen in the more-ticket-actions flow
        // instead of the adapter's.
        presenter.start(eventTickets, ticketOperation, groupKey, tickets)
    }

    fun getTransferableSelectedSeatsForMoreTicketActionsFlow(
        selectedTickets: List<EventTicket>
    ): Map<String, List<EventTicket>> {
        // Grouping is done by the adapter, keyed by seat group.
        return adapter.getSelectedTicketsForTransferBySeatGroup(selectedTickets)
    }

    // endregion

    enum class TicketOperation {
        /**
         * Stored in the arguments as a Serializable and read back with a safe cast.
         */
        TRANSFER,
        RESELL,
    }
}
