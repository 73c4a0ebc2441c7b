/*
 * Converts a language-region tag to a WebLocaleType by case-insensitive exact comparison, so
 * "EN-gb" gives UK; anything unmatched, such as "en_GB", "en" or an empty string, gives NONE.
 */
package com.dranotix.authenticationsdk.internal.terms

internal fun String.toWebLocale(): WebLocaleType {
    // Branches are tried from top to bottom and the first match wins; several tags share one
    // region, for example "fr-CA" and "en-CA" both give CA, and "nl-be" and "fr-be" both give BE.
    return when {
        equals("en-US", ignoreCase = true) -> WebLocaleType.US
        equals("fr-CA", ignoreCase = true) -> WebLocaleType.CA
        equals("en-CA", ignoreCase = true) -> WebLocaleType.CA
        equals("en-AU", ignoreCase = true) -> WebLocaleType.AU
        equals("en-NZ", ignoreCase = true) -> WebLocaleType.NZ
        equals("en-GB", ignoreCase = true) -> WebLocaleType.UK
        equals("en-IE", ignoreCase = true) -> WebLocaleType.IE
        equals("es-MX", ignoreCase = true) -> WebLocaleType.MX
        equals("en-MX", ignoreCase = true) -> WebLocaleType.MX
        // The lowercase spelling of the remaining tags has no effect on matching, because
        // ignoreCase also accepts "DE-AT".
        equals("de-at", ignoreCase = true) -> WebLocaleType.AT
        equals("pl-pl", ignoreCase = true) -> WebLocaleType.PL
        equals("no-no", ignoreCase = true) -> WebLocaleType.NO
        equals("fi-fi", ignoreCase = true) -> WebLocaleType.FI
        equals("nl-be", ignoreCase = true) -> WebLocaleType.BE
        equals("fr-be", ignoreCase = true) -> WebLocaleType.BE
        equals("cs-cz", ignoreCase = true) -> WebLocaleType.CZ
        equals("sv-se", ignoreCase = true) -> WebLocaleType.SV
        equals("en-za", ignoreCase = true) -> WebLocaleType.ZA
        equals("es-es", ignoreCase = true) -> WebLocaleType.ES
        equals("de-de", ignoreCase = true) -> WebLocaleType.DE
        equals("en-ae", ignoreCase = true) -> WebLocaleType.AE
        equals("nl-nl", ignoreCase = true) -> WebLocaleType.NL
        equals("de-ch", ignoreCase = true) -> WebLocaleType.CH
        equals("da-dk", ignoreCase = true) -> WebLocaleType.DK
        else -> WebLocaleType.NONE
    }
}
