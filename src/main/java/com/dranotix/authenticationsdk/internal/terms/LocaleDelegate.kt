/*
 * Supplies supported web locales for a locale string, and the user's preferred locales.
 */
package com.dranotix.authenticationsdk.internal.terms

import java.util.Locale

interface LocaleDelegate {
    fun loadSupportedWebLocales(locale: String): List<Locale>

    fun loadUsersPreferredLocales(): List<Locale>
}
