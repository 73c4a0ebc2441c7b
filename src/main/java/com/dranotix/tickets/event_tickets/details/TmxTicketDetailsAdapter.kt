/*
 * Shows one ticket's details as a RecyclerView list of label/value pairs built by
 * TmxTicketDetailsHelper.getTicketData. getItemViewType picks a row kind from the runtime type of
 * each value. onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then
 * fills the row by matching on the holder class. The pair list is built lazily on first access,
 * and swapData clears and refills that same list.
 */
package com.dranotix.tickets.event_tickets.details

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.PriceBreakdownItemView
import com.dranotix.tickets.event_tickets.TicketDetailsHostUSCAWithGA
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.login.ConfigManager

class TmxTicketDetailsAdapter(context: Context, ticketData: TmxEventTicketsResponseBody.EventTicket, private val resources: Resources) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lazy, so ConfigManager.getInstance is only called when values is first built.
     */
    private val configManager: ConfigManager by lazy { ConfigManager.getInstance(context) }

    /**
     * Mutable so swapData can refill the same instance. The first element is the row label, and
     * the runtime type of the second selects the row kind.
     */
    private val values: MutableList<Pair<String, Any?>> by lazy { TmxTicketDetailsHelper.getTicketData(configManager, context, ticketData).toMutableList() }

    override fun getItemViewType(position: Int): Int {
        // For example, a String gives STANDARD_SECTION, and a non-empty list whose first element
        // is a BreakdownPrice gives PRICE_SECTION. Only that first element is checked. An empty
        // list or any other type gives -1.
        return when (values[position].second) {
            is String -> STANDARD_SECTION
            is List<*> -> if ((values[position].second as List<*>).isNotEmpty() && (values[position].second as List<*>)[0] is TmxEventTicketsResponseBody.BreakdownPrice) PRICE_SECTION else -1
            is TicketDetailsHostUSCAWithGA -> HOST_USCA_WITH_GA_SECTION
            is TmxTicketDetailsHelper.TermsAndConditions -> TERMS_SECTION
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The else branch covers both STANDARD_SECTION and -1, so unrecognised values still get
        // the plain label/value row.
        return when (viewType) {
            PRICE_SECTION -> {
                val view =  inflater.inflate(R.layout.tickets_fragment_ticketdetailsitem_price, parent, false)
                PriceViewHolder(view)
            }
            HOST_USCA_WITH_GA_SECTION -> {
                val view =  inflater.inflate(R.layout.tickets_fragment_ticketdetailsitem_host_usca_ga, parent, false)
                HostUSCAWithGAViewHolder(view)
            }
            TERMS_SECTION -> {
                val view =  inflater.inflate(R.layout.tickets_fragment_tickettermsitem, parent, false)
                TermsViewHolder(view)
            }
            else -> {
                val view =  inflater.inflate(R.layout.tickets_fragment_ticketdetailsitem, parent, false)
                ViewHolder(view)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = values[position]
        when (holder) {
            is ViewHolder -> {
                holder.ticketAttributeKey.text = item.first
                // An empty string or a non-String value hides the value view, leaving only the
                // label visible.
                when {
                    item.second is String && (item.second as String).isNotEmpty() -> {
                        holder.ticketAttributeValue.text = item.second as String
                        holder.ticketAttributeValue.visibility = View.VISIBLE
                    }
                    else -> holder.ticketAttributeValue.visibility = View.GONE
                }
            }
            is PriceViewHolder -> {
                holder.ticketAttributeKey.text = item.first
                // Holders are recycled, so price lines added by an earlier binding are removed
                // before the new ones are added.
                if (holder.priceLayout.childCount > 0) {
                    holder.priceLayout.removeAllViews()
                }
                val secondList = item.second as? List<*>
                // filterIsInstance drops any entries that are not BreakdownPrice before the lines
                // are built.
                secondList?.filterIsInstance<TmxEventTicketsResponseBody.BreakdownPrice>()?.forEachIndexed { index, price ->
                    val priceLineItemView = PriceBreakdownItemView(holder.itemView.context)
                    holder.priceLayout.addView(priceLineItemView)
                    val descriptionText =
                            when (val description = price.description) {
                                is TmxEventTicketsResponseBody.BreakdownPrice.Description.Specified -> {
                                    // Specified descriptions carry a string resource id that is
                                    // resolved here. Unspecified descriptions carry ready text,
                                    // and a null description passes null to bind.
                                    holder.itemView.context.resources.getString(description.stringRes)
                                }
                                is TmxEventTicketsResponseBody.BreakdownPrice.Description.Unspecified -> {
                                    description.text
                                }
                                null -> null
                            }
                    priceLineItemView.bind(descriptionText, price.currency, price.amount)
                    // The last line gets the total style, so in a three-item list, index 2 is the
                    // total.
                    if (index == secondList.lastIndex) {
                        priceLineItemView.setTotalStyle()
                    }
                }
            }
            is HostUSCAWithGAViewHolder -> holder.seatTextView.text = (item.second as? TicketDetailsHostUSCAWithGA)?.section
            is TermsViewHolder -> holder.termsTextView.text =
                    resources.getString(R.string.tickets_event_ticket_details_terms_and_conditions_value)

        }
    }

    override fun getItemCount() = values.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ticketAttributeKey: AppCompatTextView = view.findViewById(R.id.tickets_ticket_detail_attribute_key)
        val ticketAttributeValue: AppCompatTextView = view.findViewById(R.id.tickets_ticket_detail_attribute_value)

        override fun toString(): String = "${super.toString()}'${ticketAttributeKey}' '${ticketAttributeValue}'"
    }

    class PriceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ticketAttributeKey: AppCompatTextView = view.findViewById(R.id.tickets_ticket_detail_attribute_key)
        val priceLayout: LinearLayout = view.findViewById(R.id.tickets_price_layout)
    }

    class HostUSCAWithGAViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val seatTextView: TextView = view.findViewById(R.id.tv_sec_value)
    }

    class TermsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val termsTextView: TextView = view.findViewById(R.id.tickets_ticket_terms_value)
    }

    /**
     * This builds a ConfigManager from the given context instead of using the lazy configManager
     * field.
     */
    fun swapData(context: Context, ticketData: TmxEventTicketsResponseBody.EventTicket) {
        values.clear()
        values.addAll(TmxTicketDetailsHelper.getTicketData(ConfigManager.getInstance(context), context, ticketData))
    }


    /**
     * These are view type ids returned by getItemViewType. The -1 it can also return is not among
     * them.
     */
    companion object {
        private const val STANDARD_SECTION = 0
        private const val PRICE_SECTION = 1
        private const val HOST_USCA_WITH_GA_SECTION = 2
        private const val TERMS_SECTION = 3
    }
}
