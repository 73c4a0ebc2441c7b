/*
 * Exposes the device's preferred locales and a separately supplied current locale string.
 */
package com.dranotix.authenticationsdk.internal.terms

import androidx.core.os.LocaleListCompat

interface LocaleResourcesProvider {
    fun getDevicePreferredLocales(): LocaleListCompat
    fun getApigeeCurrentLocale(): String
}
