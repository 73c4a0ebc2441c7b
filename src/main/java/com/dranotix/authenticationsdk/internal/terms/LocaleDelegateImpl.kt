/*
 * Maps a locale string to a fixed list of supported web locales for its region, and copies the
 * device's preferred locales into a plain list.
 */
package com.dranotix.authenticationsdk.internal.terms

import java.util.Locale

internal class LocaleDelegateImpl(
    private val localeResourcesProvider: LocaleResourcesProvider
) : LocaleDelegate {

    /**
     * The when covers every WebLocaleType, so a new type needs a branch here; NONE yields a
     * one-element list holding FALLBACK_LOCALE.
     */
    override fun loadSupportedWebLocales(locale: String): List<Locale> {
        return when (locale.toWebLocale()) {
            WebLocaleType.AU -> AU_LOCALES
            WebLocaleType.AT -> AT_LOCALES
            WebLocaleType.BE -> BE_LOCALES
            WebLocaleType.AE -> AE_LOCALES
            WebLocaleType.CZ -> CZ_LOCALES
            WebLocaleType.DE -> DE_LOCALES
            WebLocaleType.CA -> CA_LOCALES
            WebLocaleType.CH -> CH_LOCALES
            WebLocaleType.ES -> ES_LOCALES
            WebLocaleType.FI -> FI_LOCALES
            WebLocaleType.IE -> IE_LOCALES
            WebLocaleType.NL -> NL_LOCALES
            WebLocaleType.NO -> NO_LOCALES
            WebLocaleType.NZ -> NZ_LOCALES
            WebLocaleType.PL -> PL_LOCALES
            WebLocaleType.SV -> SE_LOCALES
            WebLocaleType.ZA -> ZA_LOCALES
            WebLocaleType.UK -> UK_LOCALES
            WebLocaleType.US -> US_LOCALES
            WebLocaleType.MX -> MX_LOCALES
            WebLocaleType.DK -> DK_LOCALES
            WebLocaleType.NONE -> listOf(FALLBACK_LOCALE)
        }
    }

    override fun loadUsersPreferredLocales(): List<Locale> {
        val locales: MutableList<Locale> = mutableListOf()
        val preferredAndroidLocales = localeResourcesProvider.getDevicePreferredLocales()
        // LocaleListCompat is not a Kotlin Iterable, so it is read by index. Null entries are
        // skipped, so the result keeps the device order but can be empty.
        for (i in 0 until preferredAndroidLocales.size()) {
            preferredAndroidLocales[i]?.let { locale -> locales.add(locale) }
        }
        return locales
    }
}
