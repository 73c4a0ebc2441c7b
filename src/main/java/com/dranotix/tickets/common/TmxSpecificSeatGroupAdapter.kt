/*
 * Shows each seat group as a row holding a horizontal list of that group's seat tickets, and
 * reports taps on those seats to the caller through onSeatGroupSelected. updateTicketsMap loads
 * the groups, and groupIds keeps their map order so row positions match it. selectGroup stores the
 * chosen group and its tickets, then redraws every row so the other rows look dimmed. Each
 * GroupHolder keeps one inner seat adapter and layout manager for as long as it exists and updates
 * them on each bind. The first row can also carry an info message.
 */
package com.dranotix.tickets.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsPodSeatingInfoMessageBinding
import com.dranotix.tickets.databinding.TicketsViewGroupSeatSelectionRowBinding
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

/**
 * The callback gets the tapped row's group id, the tapped ticket, and the group id and tickets
 * selected at the moment of the tap.
 */
class TmxSpecificSeatGroupAdapter(
    private val mContext: Context,
    private val onSeatGroupSelected: (String, TmxEventTicketsResponseBody.EventTicket, String?, List<TmxEventTicketsResponseBody.EventTicket>?) -> Unit
) :
    RecyclerView.Adapter<TmxSpecificSeatGroupAdapter.GroupHolder>() {

    companion object {
        private const val ALPHA_DISABLED = 0.3f
        private const val ALPHA_ENABLED = 1.0f
        private const val GROUP_HOLDER_WITH_MESSAGE = 0
        private const val GROUP_HOLDER = 1
    }

    /**
     * Holds the same keys as groupIds, because updateTicketsMap fills both from one map, so
     * getItemCount and the position lookups in onBindViewHolder agree.
     */
    private val groupIdToTicketsMap = mutableMapOf<String, List<TmxEventTicketsResponseBody.EventTicket>>()
    private val groupIds: MutableList<String> = mutableListOf()
    var selectedGroupId: String? = null
    var selectedTickets: List<TmxEventTicketsResponseBody.EventTicket>? = null
    var mInfoText: String ?= null

    @SuppressLint("NotifyDataSetChanged")
    fun selectGroup(selectedGroupId: String?, selectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?) {
        this.selectedGroupId = selectedGroupId
        this.selectedTickets = selectedTickets
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateTicketsMap(newMap: Map<String, List<TmxEventTicketsResponseBody.EventTicket>>) {
        groupIdToTicketsMap.clear()
        groupIdToTicketsMap.putAll(newMap)
        groupIds.clear()
        groupIds.addAll(newMap.keys)
        // Keep the current selection only if its group is still present
        selectedGroupId = newMap.keys.find { it == selectedGroupId }
        // A group that is still present gets all of its new tickets as the selection, not the
        // tickets that were selected before.
        selectedTickets = newMap[selectedGroupId]
        notifyDataSetChanged()
    }

    /**
     * Splits the given tickets by the group that holds them, matched by equality, and drops groups
     * with no match. With {A:[t1,t2], B:[t3]} and [t2], the result is {A:[t2]}.
     */
    fun getSelectedTicketsForTransferBySeatGroup(selectedTickets : List<TmxEventTicketsResponseBody.EventTicket>)
            : Map<String, List<TmxEventTicketsResponseBody.EventTicket>> {
        return groupIdToTicketsMap
            .map {
                it.key to it.value.filter { ticket -> selectedTickets.contains(ticket) }
                    .ifEmpty { null }
            }
            .filter { it.second != null }.associate { it.first to it.second!! }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The message layout is chosen only when the info text is non-empty at the time the holder
        // is created. Setting mInfoText later does not turn an existing first-row holder into one.
        return if (viewType == GROUP_HOLDER_WITH_MESSAGE && mInfoText?.isNotEmpty() == true) {
            val binding = TicketsPodSeatingInfoMessageBinding.inflate(inflater, parent, false)
            GroupHolder.WithMessage(binding)
        } else {
            GroupHolder.Default(TicketsViewGroupSeatSelectionRowBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val groupId = groupIds[position]
        val tickets = groupIdToTicketsMap[groupId] ?: return
        holder.bind(
            TmxSpecificSeatAdapter(mContext, tickets) { ticket ->
                val currentGroupId = groupIds.getOrNull(holder.bindingAdapterPosition) ?: groupId
                onSeatGroupSelected(currentGroupId, ticket, selectedGroupId, selectedTickets)
            }, LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false),
            selectedGroupId == null || groupId == selectedGroupId, tickets, selectedTickets
        )
        if (holder is GroupHolder.WithMessage){
            holder.setText(mInfoText)
        }
    }

    override fun getItemCount(): Int = groupIdToTicketsMap.size

    // Only the first row can carry the info message
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            GROUP_HOLDER_WITH_MESSAGE
        } else {
            GROUP_HOLDER
        }
    }

     sealed class GroupHolder protected constructor(
        itemView: View,
        private val seatSelectionRecyclerView: RecyclerView,
        val groupNameTextView: AppCompatTextView,
        val groupTotalTicketsTextView: AppCompatTextView
    ) : RecyclerView.ViewHolder(itemView) {

        data class Default(val binding: TicketsViewGroupSeatSelectionRowBinding)
            : GroupHolder(binding.root, binding.ticketsSeatSelectionRv,
            binding.ticketsGroupTitleTv, binding.ticketsTicketsCountTv)
        data class WithMessage(val binding: TicketsPodSeatingInfoMessageBinding)
            : GroupHolder(binding.root, binding.ticketsPodSeatingInfoMessageSelectionRow.ticketsSeatSelectionRv,
            binding.ticketsPodSeatingInfoMessageSelectionRow.ticketsGroupTitleTv,
            binding.ticketsPodSeatingInfoMessageSelectionRow.ticketsTicketsCountTv) {

            fun setText(text: String?) {
                binding.ticketsTvMessage.text = text
            }
        }

        private val resources: Resources by lazy { itemView.resources }

        private var adapter: TmxSpecificSeatAdapter? = null
        private var layoutManager: RecyclerView.LayoutManager? = null

        @SuppressLint("NotifyDataSetChanged")
        internal fun bind(
            adapter: TmxSpecificSeatAdapter,
            layoutManager: RecyclerView.LayoutManager,
            isGroupSelected: Boolean,
            tickets: List<TmxEventTicketsResponseBody.EventTicket>,
            selectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?
        ) {
            assignSeatGroupInfo(tickets)
            // The layout manager is attached only once per holder, and the later ones that
            // onBindViewHolder creates are ignored.
            if (this.layoutManager == null) {
                this.layoutManager = layoutManager
                seatSelectionRecyclerView.layoutManager = layoutManager
            }
            // The run block returns Unit whenever an adapter exists, so the elvis branch runs only
            // on this holder's first bind.
            this.adapter?.run {
                if (!(getTickets() == tickets)) {
                    swapTicketData(tickets)
                    setSelectedTickets(tickets)
                }
            } ?: apply {
                this.adapter = adapter
                seatSelectionRecyclerView.adapter = adapter
            }
            // This applies the adapter-level selection, passing an empty list when nothing is
            // selected, whether the inner adapter was kept or just attached.
            this.adapter?.run {
                setSelectedTickets(selectedTickets ?: emptyList())
            }
            this.adapter?.notifyDataSetChanged()
            seatSelectionRecyclerView.alpha = if (isGroupSelected) ALPHA_ENABLED else ALPHA_DISABLED
        }

        /**
         * With an empty list, neither text view is changed, so a recycled holder keeps the texts
         * from its earlier binding.
         */
        private fun assignSeatGroupInfo(tickets: List<TmxEventTicketsResponseBody.EventTicket>) {
            if (tickets.isNotEmpty()) {
                val ticket: TmxEventTicketsResponseBody.EventTicket = tickets.first()
                val title = StringBuilder()
                title.append(
                    resources.getString(
                        R.string.tickets_section_title_label,
                        ticket.mSectionLabel
                    )
                )
                // The row part is added only for seat types other than GA (any letter case) that
                // have a row label. Section "101" with row "F" gives the section label, a comma
                // and the row label. A GA ticket shows only the section label.
                if (!ticket.mSeatType.equals(
                        "GA",
                        ignoreCase = true
                    ) && !ticket.mRowLabel.isNullOrEmpty()
                ) {
                    title.append(", ")
                    title.append(resources.getString(R.string.tickets_row_title_label, ticket.mRowLabel))
                }
                // The count is used both to choose the plural form and as its format argument.
                val numberOfTickets = resources.getQuantityString(
                    R.plurals.tickets_resale_ticket_group_count,
                    tickets.size, tickets.size
                )
                groupNameTextView.text = title.toString()
                groupTotalTicketsTextView.text = numberOfTickets
            }
        }
    }
}
