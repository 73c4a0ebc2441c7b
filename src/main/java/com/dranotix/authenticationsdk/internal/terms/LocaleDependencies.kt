/*
 * Builds a new provider, delegate and GetLocale for each instance, passing the forced locale into
 * the provider and sharing that provider between the delegate and GetLocale.
 */
package com.dranotix.authenticationsdk.internal.terms

import android.content.Context

internal class LocaleDependencies(context: Context, forcedLocale: String) {
    private val localeResourcesProvider: LocaleResourcesProvider = LocaleResourcesProviderImpl(context, forcedLocale)
    private val localeDelegate: LocaleDelegate = LocaleDelegateImpl(localeResourcesProvider)

    val getLocale = GetLocale(localeResourcesProvider, localeDelegate)
}
