/*
 * Extension helpers on Context: converts dp to pixels with its display metrics and tests the
 * configured locale.
 */
package com.dranotix.tickets.util

import android.content.Context
import android.util.TypedValue

import com.dranotix.tickets.login.ConfigManager

fun Context.dpToPx(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

fun Context.isAustraliaOrNewZeland(): Boolean {
    return with(ConfigManager.getInstance(this)) {
        var locale = locale
        // The comparison ignores case, so "en-au" also matches; any other tag, such as "en-GB",
        // gives false.
        locale.equals("en-AU", ignoreCase = true) ||
            locale.equals("en-NZ", ignoreCase = true)
    }
}
