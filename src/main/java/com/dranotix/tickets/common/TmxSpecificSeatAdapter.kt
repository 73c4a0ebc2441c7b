/*
 * Shows an event's tickets as a list of seat rows that can be checked. Each row's text comes from
 * its seat label, or from its position for general admission and unlabeled seats. The check marks
 * come from a separate selection list that the owner supplies. Tapping a row reports the ticket
 * through the callback and flips its checkbox. Neither swapTicketData nor setSelectedTickets
 * notifies the adapter, so the caller must trigger a rebind afterwards.
 */
package com.dranotix.tickets.common

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsViewSeatSelectionItemBinding
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.TMTicketsThemeUtil

class TmxSpecificSeatAdapter(
    private val context: Context,
    initialTickets: List<EventTicket>,
    private val onSeatSelected: (EventTicket) -> Unit
) : RecyclerView.Adapter<TmxSpecificSeatAdapter.SeatHolder>() {
    /**
     * A copy of the given list, so swapTicketData never changes the caller's list.
     */
    private val tickets: MutableList<EventTicket> = initialTickets.toMutableList()
    private val selectedTickets = mutableListOf<EventTicket>()
    /**
     * Returns the live backing list, so later swaps show through a reference kept earlier.
     */
    fun getTickets(): List<EventTicket> = tickets

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatHolder {
        return SeatHolder(
            TicketsViewSeatSelectionItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: SeatHolder, position: Int) {
        holder.bind(tickets[position], position)
    }

    fun swapTicketData(tickets: List<EventTicket>) {
        this.tickets.clear()
        this.tickets.addAll(tickets)
    }

    fun setSelectedTickets(selectedTickets: List<EventTicket>) {
        this.selectedTickets.clear()
        this.selectedTickets.addAll(selectedTickets)
    }

    override fun getItemCount() = tickets.size

    inner class SeatHolder(private val binding: TicketsViewSeatSelectionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(ticket: EventTicket, position: Int) {
            val drawable =
                ResourcesCompat.getDrawable(
                    itemView.resources,
                    R.drawable.tickets_top_rounded_blue_background,
                    null
                ) as? GradientDrawable
            // The drawable is tinted with the branding color before it is set as the background.
            drawable?.setColor(TMTicketsBrandingColor.getTicketColor(context))
            binding.ticketsTvSpecificSeatNumber.background = drawable
            binding.ticketsTvSpecificSeatNumber.setTextColor(TMTicketsThemeUtil.getTheme(context).color)

            // The tap only flips the checkbox in the view and does not update selectedTickets, so
            // the next bind resets it from that list.
            itemView.setOnClickListener {
                onSeatSelected(ticket)
                binding.ticketsSeatSelectedChb.isChecked = !binding.ticketsSeatSelectedChb.isChecked
            }

            val ticketPlaceholder: String
            val tag: String

            val seatLabel = ticket.mSeatLabel

            // General admission or unlabeled seats are shown by their position instead of a seat label
            if (ticket.mSeatType.equals("GA", ignoreCase = true) || seatLabel.isNullOrEmpty()) {
                ticketPlaceholder = context.getString(R.string.tickets_resale_specific_seat_info_ticket)
                // Positions are zero-based, so the row at position 0 is shown as 1.
                tag = (position + 1).toString()
            } else {
                ticketPlaceholder = context.getString(R.string.tickets_resale_specific_seat_info_name)
                tag = seatLabel
            }

            val text = itemView.resources.getString(
                R.string.tickets_pair_placeholder,
                ticketPlaceholder,
                tag
            )

            binding.ticketsTvSpecificSeatNumber.text = text
            // Keeps the raw label, which may be null or empty.
            binding.ticketsTvSpecificSeatNumber.tag = ticket.mSeatLabel
            // Matching uses the ticket's equals, and it must be set on every bind because recycled
            // holders keep their previous state.
            binding.ticketsSeatSelectedChb.isChecked = selectedTickets.contains(ticket)
        }
    }
}
