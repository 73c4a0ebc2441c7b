package com.dranotix.tickets.util.locale

import java.util.Locale

class GetLocale(
    private val localeResourcesProvider: LocaleResourcesProvider,
    private val localeDelegate: LocaleDelegate
) {
    /**
     * Tries three steps in order: the top preferred locale matched on language and country, then
     * any preferred locale matched on language in device order, then the first supported locale.
     */
    fun determineValidLocale(): Locale {
        val supportedWebLocales = localeDelegate.loadSupportedWebLocales(
            localeResourcesProvider.apigeeCurrentLocale
        )
        // first() throws if the supported list is empty.
        val matchingLocale = supportedWebLocales.first()
        val usersPreferredLocales = localeDelegate.loadUsersPreferredLocales()
        val usersPreferredLanguage = usersPreferredLocales.firstOrNull() ?: FALLBACK_LOCALE

        // Check if preferred locale and supported locale match
        supportedWebLocales.forEach { locale ->
            if (usersPreferredLanguage.language == locale.language &&
                usersPreferredLanguage.country == locale.country
            ) {
                return locale
            }
        }

        // Check if preferred language and supported locale language match
        usersPreferredLocales.forEach { preferredLocale ->
            supportedWebLocales.forEach { supportedLocale ->
                if (preferredLocale.language == supportedLocale.language) {
                    // Example: supported [en-AU] and preferred [fr-FR, en-GB] gives en-AU here.
                    return supportedLocale
                }
            }
        }

        // If no matches were found, use the first supported web locale.
        return matchingLocale
    }
}
