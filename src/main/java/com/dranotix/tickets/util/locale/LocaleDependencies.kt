/*
 * Manual wiring: one provider built from the context is shared by the delegate and GetLocale, so
 * callers only need getLocale.
 */
package com.dranotix.tickets.util.locale

import android.content.Context

class LocaleDependencies(context: Context) {

    private val localeResourcesProvider: LocaleResourcesProvider =
        LocaleResourcesProviderImpl(context)

    private val localeDelegate: LocaleDelegate =
        LocaleDelegateImpl(localeResourcesProvider)

    val getLocale: GetLocale = GetLocale(
        localeResourcesProvider = localeResourcesProvider,
        localeDelegate = localeDelegate
    )
}
