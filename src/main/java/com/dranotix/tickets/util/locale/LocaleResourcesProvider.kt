/*
 * Gives locale selection the device locale list and the configured locale.
 */
package com.dranotix.tickets.util.locale

import androidx.core.os.LocaleListCompat

interface LocaleResourcesProvider {
    val devicePreferredLocales: LocaleListCompat
    val apigeeCurrentLocale: String
}
