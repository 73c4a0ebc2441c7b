/*
 * Maps a language code to one of thirteen languages by its leading letters.
 */
package com.dranotix.authenticationsdk.internal.terms

internal enum class LanguageType {
    ENGLISH, FRENCH, ITALIAN, GERMAN, SPANISH, SWEDISH, CATALAN, POLISH, NORWEGIAN, FINNISH, DUTCH, CZECH, DANISH;
    companion object {
        /**
         * Each prefix is a distinct two-letter code and the check ignores case, so "FR-ca" gives
         * FRENCH. Only the start of the string is checked, and input with no listed prefix gives
         * null, for example "nb" or an empty string.
         */
        fun fromLanguageCode(code: String): LanguageType? = when {
            code.startsWith(prefix = "en", ignoreCase = true) -> ENGLISH
            code.startsWith(prefix = "fr", ignoreCase = true) -> FRENCH
            code.startsWith(prefix = "it", ignoreCase = true) -> ITALIAN
            code.startsWith(prefix = "de", ignoreCase = true) -> GERMAN
            code.startsWith(prefix = "es", ignoreCase = true) -> SPANISH
            code.startsWith(prefix = "sv", ignoreCase = true) -> SWEDISH
            code.startsWith(prefix = "ca", ignoreCase = true) -> CATALAN
            code.startsWith(prefix = "pl", ignoreCase = true) -> POLISH
            code.startsWith(prefix = "no", ignoreCase = true) -> NORWEGIAN
            code.startsWith(prefix = "fi", ignoreCase = true) -> FINNISH
            code.startsWith(prefix = "nl", ignoreCase = true) -> DUTCH
            code.startsWith(prefix = "cs", ignoreCase = true) -> CZECH
            code.startsWith(prefix = "da", ignoreCase = true) -> DANISH
            else -> null
        }
    }
}
