/*
 * Holds, per market, the java.util.Locale values that toWebLocale tests a parsed tag against, plus
 * the fallback it compares raw strings with. Only membership is checked, so order inside a list
 * does not matter. The lists overlap, though: en-us is in many of them and en-nz is in both
 * AU_LOCALES and NZ_LOCALES, so the branch order in toWebLocale decides which market wins.
 */
package com.dranotix.authenticationsdk.internal.terms

import java.util.Locale

/**
 * The two-argument constructor lowercases the language and uppercases the country, so Locale("en",
 * "us") equals Locale.forLanguageTag("EN-us").
 */
val US_LOCALES = listOf(
    Locale("en", "us"),
    Locale("en", "ca"),
    Locale("fr", "ca")
)
val CA_LOCALES = listOf(
    Locale("en", "ca"),
    Locale("fr", "ca")
)
val AU_LOCALES = listOf(
    Locale("en", "au"),
    Locale("en", "nz")
)
val NZ_LOCALES = listOf(
    Locale("en", "nz"),
    Locale("en", "au")
)
val UK_LOCALES = listOf(
    Locale("en", "gb")
)
val IE_LOCALES = listOf(
    Locale("en", "ie")
)
val MX_LOCALES = listOf(
    Locale("es", "mx"),
    Locale("en", "mx")
)
val AT_LOCALES = listOf(
    Locale("de", "at"),
    Locale("en", "us")
)
val PL_LOCALES = listOf(
    Locale("pl", "pl"),
    Locale("en", "us")
)
val NO_LOCALES = listOf(
    Locale("no", "no"),
    Locale("en", "us")
)
val FI_LOCALES = listOf(
    Locale("fi", "fi"),
    Locale("sv", "se"),
    Locale("en", "us")
)
val BE_LOCALES = listOf(
    Locale("nl", "be"),
    Locale("fr", "be"),
    Locale("en", "us")
)
val CZ_LOCALES = listOf(
    Locale("cs", "cz"),
    Locale("en", "us")
)
val SE_LOCALES = listOf(
    Locale("sv", "se"),
    Locale("en", "us")
)
val ZA_LOCALES = listOf(
    Locale("en", "za"),
    Locale("en", "us")
)
val ES_LOCALES = listOf(
    Locale("es", "es"),
    Locale("ca", "es"),
    Locale("en", "us")
)
val DE_LOCALES = listOf(
    Locale("de", "de"),
    Locale("en", "us")
)
val AE_LOCALES = listOf(
    Locale("en", "ae"),
    Locale("en", "us")
)
val NL_LOCALES = listOf(
    Locale("nl", "nl"),
    Locale("en", "us")
)
val CH_LOCALES = listOf(
    Locale("de", "ch"),
    Locale("fr", "ch"),
    Locale("it", "it"),
    Locale("en", "us")
)
val DK_LOCALES = listOf(
    Locale("da", "dk"),
    Locale("en", "us")
)
/**
 * Built with the one-argument constructor, so the whole string en-us is its language and it has no
 * country. It equals only another Locale built the same way from that lowercased string.
 */
val FALLBACK_LOCALE = Locale("en-us")
