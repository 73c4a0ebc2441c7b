/*
 * Formats prices with currency symbols. Canadian dollars are rendered from the raw price through
 * NumberFormat in English or French Canadian style. Other currencies get their Java symbol placed
 * before an already formatted price. The currency code can be read from the first price-breakdown
 * entry.
 */
package com.dranotix.tickets.util

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

internal const val CURRENCY_CODE_CANADA     = "CAD"

internal const val CURRENCY_PREFIX_CANADA   = "CA"

/**
 * Returns the currency symbol of the default locale
 **/
internal fun getLocaleBasedCurrencySymbol(): String {
    return Currency.getInstance(Locale.getDefault()).symbol
}

internal fun String.getFormattedPriceWithLocaleCurrency(): String {
    // For example, "12.50" with a US default locale gives "$12.50".
    return String.format("%s%s", getLocaleBasedCurrencySymbol(), this)
}

internal fun String?.getFormattedPriceWithCurrencyByLocale(originalPrice: String, formattedPrice: String): String {
    // A non-null Canadian result wins. Otherwise the code's symbol is prefixed to formattedPrice,
    // and a null code adds no symbol.
    return getFormattedPriceWithCurrencyForCanada(this, originalPrice)
        ?: String.format("%s%s", this?.run {

            try {
                Currency.getInstance(this).symbol
            } catch (e: RuntimeException) {
                // getInstance() throws for unsupported currency codes,
                // then the price is displayed without a symbol.
                ""
            }
        } ?: "", formattedPrice)
}

private fun getFormattedPriceWithCurrencyForCanada(currencyCode: String?, originalPrice: String): String? {
    return when {
            // CAD only takes this path for English or French default languages. Any other language
            // returns null, and the caller falls back to the generic symbol format.
            currencyCode == CURRENCY_CODE_CANADA -> when(Locale.getDefault().language) {
                // BigDecimal throws NumberFormatException when originalPrice is not a plain
                // decimal number.
                Locale.ENGLISH.language -> "$CURRENCY_PREFIX_CANADA " + NumberFormat.getCurrencyInstance(Locale.CANADA).format(BigDecimal(originalPrice))
                Locale.FRENCH.language -> NumberFormat.getCurrencyInstance(Locale.CANADA_FRENCH).format(BigDecimal(originalPrice)) + CURRENCY_PREFIX_CANADA
                else -> null
            }
            else -> null
        }
}

/**
 * A null or empty list gives an empty code. Currency.getInstance throws for it, so the price is
 * shown without a symbol.
 */
internal fun List<TmxEventTicketsResponseBody.BreakdownPrice>?.getCurrencyFromPriceBreakdown(): String =
    this?.firstOrNull()?.currency ?: ""
