/*
 * Turns the configured locale string, through getWebLocale, into a fixed list of supported web
 * locales, and copies the device's preferred locales into a plain list. GetLocale calls first() on
 * the supported list, so every list returned here must be non-empty. NONE yields only
 * FALLBACK_LOCALE.
 */
package com.dranotix.tickets.util.locale

import java.util.Locale

internal class LocaleDelegateImpl(
    private val localeResourcesProvider: LocaleResourcesProvider
) : LocaleDelegate {

    override fun loadSupportedWebLocales(locale: String): List<Locale> {
        return when (locale.getWebLocale()) {
            WebLocaleType.AU -> AU_LOCALES
            WebLocaleType.NZ -> NZ_LOCALES
            WebLocaleType.IE -> IE_LOCALES
            WebLocaleType.MX -> MX_LOCALES
            WebLocaleType.US -> US_LOCALES
            WebLocaleType.UK -> UK_LOCALES
            WebLocaleType.FR -> FR_LOCALES
            WebLocaleType.SV -> SV_LOCALES
            WebLocaleType.AT -> AT_LOCALES
            WebLocaleType.PL -> PL_LOCALES
            WebLocaleType.NO -> NO_LOCALES
            WebLocaleType.FI -> FI_LOCALES
            WebLocaleType.BE -> BE_LOCALES
            WebLocaleType.CZ -> CZ_LOCALES
            WebLocaleType.ZA -> ZA_LOCALES
            WebLocaleType.ES -> ES_LOCALES
            WebLocaleType.DE -> DE_LOCALES
            WebLocaleType.AE -> AE_LOCALES
            WebLocaleType.NL -> NL_LOCALES
            WebLocaleType.CH -> CH_LOCALES
            WebLocaleType.DK -> DK_LOCALES
            WebLocaleType.NONE -> listOf(FALLBACK_LOCALE)
        }
    }

    /**
     * The index loop keeps the device's preference order and skips null entries. The result is
     * empty when the device reports no locales.
     */
    override fun loadUsersPreferredLocales(): List<Locale> {
        val preferences = mutableListOf<Locale>()
        val locales = localeResourcesProvider.devicePreferredLocales
        repeat(locales.size()) { index ->
            locales.get(index)?.let(preferences::add)
        }
        return preferences
    }
}
