/*
 * Binds a list of orders to selectable rows. Each row shows the order id, puts the first section
 * pair into the row's own section and seat views, and inflates one extra section/seat view per
 * further pair into a nested layout. Each pair holds an underscore-joined "section_row_isGA"
 * string and a seat. A tap reports the row's adapter position to the callback.
 */
package com.dranotix.tickets.event_tickets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.R

class OrderSelectorAdapter(
    private val orders: List<DisplayableOrder>,
    private val clickListener: (Int) -> Unit
) :
    RecyclerView.Adapter<OrderSelectorAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.tickets_select_order_item, parent, false)
        // The inflater is kept by the holder so that bind can inflate the extra section views with
        // the same context.
        return ViewHolder(view, clickListener, inflater)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(orders[position])
    }

    override fun getItemCount() = orders.size
    class ViewHolder(
        private val view: View,
        private val clickListener: (Int) -> Unit,
        private val layoutInflater: LayoutInflater

    ) : RecyclerView.ViewHolder(view) {
        fun bind(orderData: DisplayableOrder) {
            view.findViewById<TextView>(R.id.tickets_order_id).text = orderData.orderId

            setSectionAndSeat(
                view,
                orderData.sections.ifEmpty {
                    // With no sections, a blank pair is used so that both the section and seat
                    // views end up GONE rather than showing stale text.
                    listOf("" to "")
                }.first()
            )

            val otherSectionsLayout =
                view.findViewById<LinearLayout>(R.id.tickets_other_sections).apply {
                    // Recycled holders still carry the extra views of the order they showed
                    // before, so without this clear they would pile up.
                    removeAllViews()
                }
            // The loop starts at index 1 because index 0 is already shown in the row's main
            // section and seat views.
            if (orderData.hasAdditionalSections()) {
                (1 until orderData.sections.size).forEach { sectionIndex ->
                    layoutInflater.inflate(
                        R.layout.tickets_select_order_section_seat,
                        otherSectionsLayout,
                        false
                    ).let {
                        setSectionAndSeat(it, orderData.sections[sectionIndex])
                        otherSectionsLayout.addView(it)
                    }
                }
            }

            view.setOnClickListener {
                // The position is read when the tap happens, not at bind time, so it matches the
                // item's current place in the list.
                clickListener(adapterPosition)
            }
        }

        private fun setSectionAndSeat(
            view: View,
            sectionRowAndSeats: Pair<String, String>,
        ) {
            // The first value holds "section_row_isGA"
            val sectionSplitString = sectionRowAndSeats.first.split("_")
            // For example, "A_12_true" gives section "A", row "12" and GA true, while "B" gives
            // row "" and GA false. toBoolean is true only for "true" in any letter case.
            val section = if (sectionSplitString.isNotEmpty()) sectionSplitString.first() else ""
            val row = if (sectionSplitString.size > 1) sectionSplitString[1] else ""
            val seatingTypeGA =
                if (sectionSplitString.size > 2) sectionSplitString[2].toBoolean() else false
            val secRowText = getSecRowText(section, row, seatingTypeGA)
            val sectionTextView = view.findViewById<TextView>(R.id.tickets_section)
            if (secRowText.isNotBlank()) {
                sectionTextView.visibility = View.VISIBLE
                sectionTextView.text = secRowText
            } else {
                sectionTextView.visibility = View.GONE
            }

            val seat = sectionRowAndSeats.second

            val seatTextView = view.findViewById<TextView>(R.id.tickets_seat)
            // General-admission entries never show a seat, even when one is given.
            if (seat.isNotBlank() && !seatingTypeGA) {
                seatTextView.visibility = View.VISIBLE
                seatTextView.text = view.context.getString(R.string.precense_sdk_seat_holder, seat)
            } else {
                seatTextView.visibility = View.GONE
            }
        }

        /**
         * For section "A" and row "12", a GA entry gives "A 12" and a non-GA entry fills both
         * placeholder strings, joined by a space. A blank section with a row leaves a leading
         * space.
         */
        private fun getSecRowText(section: String, row: String, isGA: Boolean): String =
            StringBuilder().apply {
                if (section.isNotBlank()) {
                    if (isGA) {
                        append(section)
                    } else {
                        append(view.context.getString(R.string.tickets_sec_placeholder, section))
                    }
                }
                if (row.isNotBlank()) {
                    if (isGA) {
                        append(" $row")
                    } else {
                        append(" ${view.context.getString(R.string.tickets_row_placeholder, row)}")
                    }
                }
            }.toString()
    }
}
