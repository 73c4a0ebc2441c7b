/*
 * Sorts a locale string into one of the markets the terms lookup knows. toWebLocale parses the
 * string as a language tag and returns the market of the first list in WebLocale.kt, in branch
 * order, that contains it. It returns NONE when no list contains it.
 */
package com.dranotix.authenticationsdk.internal.terms

import java.util.Locale

/**
 * NONE marks a string no list matches, and TermsAndConditionsWebParams turns it into a null
 * result. SV is the constant returned for SE_LOCALES.
 */
internal enum class WebLocaleType {
    US, CA, AU, NZ, UK, IE, MX, AT, PL, NO, FI, BE, CZ, SV, ZA, ES, DE, AE, NL, CH, DK, NONE
}

internal fun String.toWebLocale(): WebLocaleType {
    var locale = this
    // A bare language gets "-us" appended. For example, "en" becomes "en-us" and gives US, while
    // "fr" becomes "fr-us" and ends as NONE.
    if (!locale.contains("-")) locale += "-us"
    // Branches are tried top to bottom, so an overlap resolves to the earlier list. "en-nz" gives
    // AU, "fr-ca" gives US, and "en-us" gives US even though many later lists hold it.
    return when {
        US_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.US
        CA_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.CA
        AU_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.AU
        NZ_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.NZ
        UK_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.UK
        IE_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.IE
        MX_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.MX
        AT_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.AT
        PL_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.PL
        NO_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.NO
        FI_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.FI
        BE_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.BE
        CZ_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.CZ
        SE_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.SV
        ZA_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.ZA
        ES_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.ES
        DE_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.DE
        AE_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.AE
        NL_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.NL
        CH_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.CH
        DK_LOCALES.contains(Locale.forLanguageTag(locale)) -> WebLocaleType.DK
        // This compares the lowercased raw string, used whole as a language, with FALLBACK_LOCALE
        // rather than comparing a parsed tag.
        FALLBACK_LOCALE==Locale(locale.lowercase()) -> WebLocaleType.US
        else -> WebLocaleType.NONE
    }
}
