/*
 * Both values are getters, so each read reflects the current configuration and ConfigManager
 * locale rather than a value cached at construction.
 */
package com.dranotix.tickets.util.locale

import android.content.Context
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.dranotix.tickets.login.ConfigManager

internal class LocaleResourcesProviderImpl(
    private val context: Context
) : LocaleResourcesProvider {
    override val devicePreferredLocales: LocaleListCompat
        get() = ConfigurationCompat.getLocales(context.resources.configuration)
    override val apigeeCurrentLocale: String
        get() = ConfigManager.getInstance(context).locale
}
