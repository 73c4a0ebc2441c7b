/*
 * Picks the terms-and-conditions web address for a locale string, plus a header for one market.
 * The string is resolved in two steps. First, toWebLocale maps it to a WebLocaleType market. Then,
 * for markets with more than one page language, LanguageType.fromLanguageCode chooses among them,
 * and any other language falls back to an English page. Callers get a Params value, or null when
 * no market matches, and the class holds no state between calls.
 */
package com.dranotix.authenticationsdk.internal.terms

internal class TermsAndConditionsWebParams() {

    /**
     * Result of a lookup: url is the page to load, and header holds name-value pairs that only the
     * MX branches set, so it is null for every other market.
     */
    internal data class Params(
        val url: String,
        val header: Map<String, String>? = null
    )

    /**
     * Called on an instance as if it were a function. The same apigeeLocale string feeds both the
     * market lookup and, inside market branches, the language lookup. For example, "de-at" first
     * resolves to AT and then selects the German page if LanguageType reports GERMAN.
     */
    operator fun invoke(apigeeLocale: String): Params? {
        /**
         * This when is an expression covering every WebLocaleType constant, so adding a constant
         * to the enum fails compilation until a branch is added here. US, CA, AU, NZ, UK, IE, ZA
         * and AE return one address whatever the language.
         */
        return when (apigeeLocale.toWebLocale()) {
            WebLocaleType.US -> Params(url = "https://www.tickets-us.example/h/terms.html")
            WebLocaleType.CA -> Params(url = "https://www.tickets-ca.example/h/terms.html?lang=en-ca")
            WebLocaleType.AU -> Params(url = "https://www.tickets-au.example/h/terms.html")
            WebLocaleType.NZ -> Params(url = "https://www.tickets-nz.example/h/terms.html")
            WebLocaleType.UK -> Params(url = "https://www.tickets-uk.example/legal")
            WebLocaleType.IE -> Params(url = "https://www.tickets-ie.example/legal")
            // MX is the one market that also fills header, with a LANGUAGE value matching the page
            // chosen. Spanish gets es-mx together with the same query parameter, and anything else
            // gets en-mx with no query parameter.
            WebLocaleType.MX -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.SPANISH ->
                        Params(
                            url = "https://www.tickets-mx.example/h/terms.html?language=es-mx",
                            header = hashMapOf("LANGUAGE" to "es-mx")
                        )
                    else ->
                        Params(
                            url = "https://www.tickets-mx.example/h/terms.html",
                            header = hashMapOf("LANGUAGE" to "en-mx")
                        )
                }
            }
            // As in most branches that follow, any language not listed falls back to the en-us
            // variant of the same page.
            WebLocaleType.AT -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.GERMAN ->
                        Params(url = "https://www.tickets-at.example/help/terms.html?language=de-at")
                    else ->
                        Params(url = "https://www.tickets-at.example/help/terms.html?language=en-us")
                }
            }
            WebLocaleType.PL -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.POLISH ->
                        Params(url = "https://www.tickets-pl.example/help/terms.html?language=pl-pl")
                    else ->
                        Params(url = "https://www.tickets-pl.example/help/terms.html?language=en-us")
                }
            }
            WebLocaleType.NO -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.NORWEGIAN ->
                        Params(url = "https://www.tickets-no.example/help/footerny/vilk%C3%A5rforbruk/termsofuse.no-no.html?language=no-no")
                    else ->
                        Params(url = "https://www.tickets-no.example/help/footerny/vilk%C3%A5rforbruk/termsofuse.en-us.html?language=en-us")
                }
            }
            // toWebLocale checks FI_LOCALES before SE_LOCALES, so "sv-se" resolves to FI and
            // reaches the Swedish case here. Finnish and Swedish share one page and differ only in
            // the language parameter.
            WebLocaleType.FI -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.FINNISH ->
                        Params(url = "https://www.tickets-fi.example/help/Customerpolicy/?language=fi-fi")
                    LanguageType.SWEDISH ->
                        Params(url = "https://www.tickets-fi.example/help/Customerpolicy/?language=sv-se")
                    else ->
                        Params(url = "https://www.tickets-fi.example/help/Customerpolicy/?language=en-us")
                }
            }
            WebLocaleType.BE -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.DUTCH ->
                        Params(url = "https://www.tickets-be.example/help/terms.html?language=nl-be")
                    LanguageType.FRENCH ->
                        Params(url = "https://www.tickets-be.example/help/terms.html?language=fr-be")
                    else ->
                        Params(url = "https://www.tickets-be.example/help/terms.html?language=en-us")
                }
            }
            WebLocaleType.CZ -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.CZECH ->
                        Params(url = "https://www.tickets-cz.example/help/terms.html?language=cs-cz")
                    else ->
                        Params(url = "https://www.tickets-cz.example/help/terms.html?language=en-us")
                }
            }
            // SV uses a different host and chooses the language by a path segment rather than a
            // query parameter.
            WebLocaleType.SV -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.SWEDISH ->
                        Params(url = "https://privacy.tickets-se.example/sv/privacy-policy")
                    else ->
                        Params(url = "https://privacy.tickets-se.example/en/privacy-policy")
                }
            }
            WebLocaleType.ZA -> {
                Params(url = "https://www.tickets-za.example/help/termsofuse.html?language=en-us")
            }
            // Catalan is served from a different path, while Spanish and the fallback share one
            // page.
            WebLocaleType.ES -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.SPANISH ->
                        Params(url = "https://www.tickets-es.example/help/condicionesuso.html?language=es-es")
                    LanguageType.CATALAN ->
                        Params(url = "https://www.tickets-es.example/feature/condiciones/?language=ca-es")
                    else ->
                        Params(url = "https://www.tickets-es.example/help/condicionesuso.html?language=en-us")
                }
            }
            WebLocaleType.DE -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.GERMAN ->
                        Params(url = "https://www.tickets-de.example/help/terms.html?language=de-de")
                    else ->
                        Params(url = "https://www.tickets-de.example/help/terms.html?language=en-us")
                }
            }
            WebLocaleType.AE -> {
                Params(url = "https://www.tickets-ae.example/help/TermsAndConditions/?language=en-us")
            }
            WebLocaleType.NL -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.DUTCH ->
                        Params(url = "https://www.tickets-nl.example/help/termsandconditions.html?language=nl-nl")
                    else ->
                        Params(url = "https://www.tickets-nl.example/help/termsandconditions.html?language=en-us")
                }
            }
            // Italian uses the it-it parameter, which matches the it-it entry in CH_LOCALES rather
            // than an it-ch one.
            WebLocaleType.CH -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.GERMAN ->
                        Params(url = "https://www.tickets-ch.example/help/terms/?language=de-ch")
                    LanguageType.FRENCH ->
                        Params(url = "https://www.tickets-ch.example/help/terms/?language=fr-ch")
                    LanguageType.ITALIAN ->
                        Params(url = "https://www.tickets-ch.example/help/terms/?language=it-it")
                    else ->
                        Params(url = "https://www.tickets-ch.example/help/terms/?language=en-us")
                }
            }
            WebLocaleType.DK -> {
                when (LanguageType.fromLanguageCode(apigeeLocale)) {
                    LanguageType.DANISH ->
                        Params(url = "https://www.tickets-dk.example/help/retningslinjer_for_brug.html?language=da-dk")
                    else ->
                        Params(url = "https://www.tickets-dk.example/help/retningslinjer_for_brug.html?language=en-us")
                }
            }
            // NONE is the only branch returning null, so callers must handle a missing page for
            // any string toWebLocale cannot place. For example, "ja-jp" is in no list and is not
            // "en-us", so it ends here.
            WebLocaleType.NONE -> null
        }
    }
}
