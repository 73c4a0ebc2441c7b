/*
 * Reads the preferred locales from the context's current resource configuration on every call, so
 * configuration changes show up. It returns the constructor's locale string unchanged.
 */
package com.dranotix.authenticationsdk.internal.terms

import android.content.Context
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat

internal class LocaleResourcesProviderImpl(
    private val context: Context,
    private val apigeeLocale: String
) : LocaleResourcesProvider {

    override fun getDevicePreferredLocales(): LocaleListCompat =
        ConfigurationCompat.getLocales(context.resources.configuration)

    override fun getApigeeCurrentLocale(): String = apigeeLocale
}
