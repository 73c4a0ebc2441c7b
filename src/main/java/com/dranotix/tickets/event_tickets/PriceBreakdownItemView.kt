/*
 * A horizontal row that shows one price line as a description and an amount. Callers construct it,
 * call bind with the values, and may call setTotalStyle to bold both texts for a total row.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.dranotix.tickets.databinding.TicketsFragmentTicketdetailsitemPriceItemBinding
import com.dranotix.tickets.util.getFormattedPriceWithCurrencyByLocale
import android.view.LayoutInflater
import java.util.Locale

class PriceBreakdownItemView(context : Context) : LinearLayout(context) {
    /**
     * Inflation waits until first access, which is the first bind or setTotalStyle call, not
     * construction.
     */
    private val root : TicketsFragmentTicketdetailsitemPriceItemBinding by lazy { TicketsFragmentTicketdetailsitemPriceItemBinding.inflate(
        LayoutInflater.from(context), this) }
    private val priceDescription : TextView by lazy { root.ticketsTvPriceDescription }
    private val priceValue : TextView by lazy { root.ticketsTvPriceValue }

    init {
        orientation = HORIZONTAL
    }
    fun bind(description : String?, currencyCode : String, value : Double) {
        priceDescription.text = description
        val priceValueStr = value.toString()
        // Two decimals in the device locale, e.g. 12.5 gives "12.50", or "12,50" where the locale
        // uses a comma; both this and the raw "12.5" go to the formatter.
        val priceFormatted = String.format(Locale.getDefault(), "%.2f", value)
        priceValue.text =
            currencyCode.getFormattedPriceWithCurrencyByLocale(priceValueStr, priceFormatted)
    }

    fun setTotalStyle() {
        priceDescription.setTypeface(priceDescription.typeface, Typeface.BOLD)
        priceValue.setTypeface(priceValue.typeface, Typeface.BOLD)
    }
}
