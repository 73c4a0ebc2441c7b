/*
 * Turns the chosen Locale into a lowercase hyphenated tag: en_US becomes en-us. A new dependency
 * set is built on every call.
 */
package com.dranotix.authenticationsdk.internal.terms

import android.content.Context

internal object LocaleHelper {
    fun getLocaleForWeb(context: Context, forcedLocale: String): String =
        LocaleDependencies(context, forcedLocale).getLocale.determineValidLocale().toString().lowercase().replace("_", "-")

}
