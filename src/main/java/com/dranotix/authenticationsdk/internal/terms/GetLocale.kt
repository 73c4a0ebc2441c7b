package com.dranotix.authenticationsdk.internal.terms

import java.util.Locale

class GetLocale(
    private val localeResourcesProvider: LocaleResourcesProvider,
    private val localeDelegate: LocaleDelegate
) {

    /**
     * Tries to determine a valid locale for Navio, in the best interest of the user.
     *
     * The first locale supported by Navio is treated as the web locale.
     *
     * Branch #1:
     *   If a Navio locale matches both language and region of the user's primary locale,
     *   we render the page in that locale.
     *
     * Branch #2:
     *   Otherwise, the first Navio locale whose language matches any of the user's preferred locales is used
     *   (ex, userPreferredLocales: [en-CA, es-US] and navio: [en-US, es-US] => en-US).
     *
     * Branch #3:
     *   Otherwise, the web locale is used, or the fallback locale if Navio supports none
     *   (ex, userPreferredLocales: [zh-CN, da-DK] and navio: [en-AU] => en-AU).
     */

    fun determineValidLocale(): Locale {
        val navioLocales = localeDelegate.loadSupportedWebLocales(localeResourcesProvider.getApigeeCurrentLocale())
        // FALLBACK_LOCALE is used only when the supported list is empty.
        val webLocale = navioLocales.firstOrNull() ?: FALLBACK_LOCALE
        val usersPreferredLocales = localeDelegate.loadUsersPreferredLocales()
        // With no device preferences, branch #1 compares against FALLBACK_LOCALE.
        val primaryLocale = usersPreferredLocales.firstOrNull() ?: FALLBACK_LOCALE

        val languageAndRegionMatch = navioLocales.firstOrNull {
            it.language == primaryLocale.language && it.country == primaryLocale.country
        }

        if (languageAndRegionMatch != null) {
            return languageAndRegionMatch
        }

        // Order follows navioLocales, not user preference: user [es-US, en-CA] with navio [en-US,
        // es-US] gives en-US.
        return navioLocales.intersectBy(usersPreferredLocales) { it.language }.firstOrNull() ?: webLocale
    }

    private fun <T, R> Iterable<T>.intersectBy(
        other: Iterable<T>,
        selector: (T) -> R
    ): List<T> {
        // A set removes duplicate keys and makes each membership check constant time.
        val otherKeys = other.map(selector).toSet()
        return filter { selector(it) in otherKeys }
    }
}
