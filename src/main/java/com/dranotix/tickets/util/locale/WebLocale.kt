/*
 * Maps language-region tags and build settings to web host names. A tag string becomes a
 * WebLocaleType through getWebLocale. getBaseHostUrl then picks a host by the global web
 * environment, may switch to the Live Nation host for the LN app, applies a prefix from the web
 * action, and appends the region's domain suffix before adding the scheme. getBaseCookie reuses
 * the same suffix table to build a cookie domain. The helpers read only
 * TmxGlobalConstants.webEnvironment and the app check on the context.
 */
package com.dranotix.tickets.util.locale

import android.content.Context
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.CommonUtils
import java.util.Locale

/**
 * The leading dot makes getBaseCookie produce a domain that covers subdomains, e.g.
 * ".dranotix.com" for US.
 */
private val TICKETMASTER_BASE_HOST = ".ticketmaster"
/**
 * Only used for the LN app in production; with the suffix appended it becomes e.g.
 * "concerts.livenation.com" for US.
 */
private val LIVENATION_BASE_HOST = "concerts.livenation"

val US_LOCALES = listOf(
    Locale("en", "us"),
    Locale("en", "ca"),
    Locale("fr", "ca"),
    Locale("es", "us")
)
val AU_LOCALES = listOf(Locale("en", "au"), Locale("en", "nz"))
/**
 * Holds the same two locales as AU_LOCALES, with New Zealand listed first.
 */
val NZ_LOCALES = listOf(Locale("en", "nz"), Locale("en", "au"))
val UK_LOCALES = listOf(Locale("en", "gb"))
val IE_LOCALES = listOf(Locale("en", "ie"))
val MX_LOCALES = listOf(Locale("es", "mx"), Locale("en", "mx"))
/**
 * These are Canadian locales, matching how WebLocaleType.FR maps to the ".ca" suffix.
 */
val FR_LOCALES = listOf(Locale("fr", "ca"), Locale("en", "ca"))
val SV_LOCALES = listOf(Locale("sv", "se"))
val AT_LOCALES = listOf(Locale("de", "at"))
val PL_LOCALES = listOf(Locale("pl", "pl"))
val NO_LOCALES = listOf(Locale("no", "no"))
val FI_LOCALES = listOf(Locale("fi", "fi"))
val BE_LOCALES = listOf(Locale("nl", "be"))
val CZ_LOCALES = listOf(Locale("cs", "cz"))
val ZA_LOCALES = listOf(Locale("en", "za"))
val ES_LOCALES = listOf(Locale("es", "es"))
val DE_LOCALES = listOf(Locale("de", "de"))
val AE_LOCALES = listOf(Locale("en", "ae"))
val NL_LOCALES = listOf(Locale("nl", "nl"))
val CH_LOCALES = listOf(Locale("de", "ch"))
val DK_LOCALES = listOf(Locale("da", "dk"))
val FALLBACK_LOCALE = Locale("en", "us")

/**
 * Exact, case-insensitive match against a fixed tag set, so "EN-gb" gives UK but "en-CA", "es-US"
 * or an empty string give NONE, which later gets the ".com" suffix.
 */
fun String.getWebLocale(): WebLocaleType {
    return when {
        this.equals("en-US", ignoreCase = true) -> WebLocaleType.US
        this.equals("en-AU", ignoreCase = true) -> WebLocaleType.AU
        this.equals("en-NZ", ignoreCase = true) -> WebLocaleType.NZ
        this.equals("en-GB", ignoreCase = true) -> WebLocaleType.UK
        this.equals("en-IE", ignoreCase = true) -> WebLocaleType.IE
        this.equals("es-MX", ignoreCase = true) -> WebLocaleType.MX
        this.equals("fr-CA", ignoreCase = true) -> WebLocaleType.FR
        this.equals("sv-se", ignoreCase = true) -> WebLocaleType.SV
        this.equals("de-at", ignoreCase = true) -> WebLocaleType.AT
        this.equals("pl-pl", ignoreCase = true) -> WebLocaleType.PL
        this.equals("no-no", ignoreCase = true) -> WebLocaleType.NO
        this.equals("fi-fi", ignoreCase = true) -> WebLocaleType.FI
        this.equals("nl-be", ignoreCase = true) -> WebLocaleType.BE
        this.equals("cs-cz", ignoreCase = true) -> WebLocaleType.CZ
        this.equals("en-za", ignoreCase = true) -> WebLocaleType.ZA
        this.equals("es-es", ignoreCase = true) -> WebLocaleType.ES
        this.equals("de-de", ignoreCase = true) -> WebLocaleType.DE
        this.equals("en-ae", ignoreCase = true) -> WebLocaleType.AE
        this.equals("nl-nl", ignoreCase = true) -> WebLocaleType.NL
        this.equals("de-ch", ignoreCase = true) -> WebLocaleType.CH
        this.equals("da-dk", ignoreCase = true) -> WebLocaleType.DK
        else -> WebLocaleType.NONE
    }
}

fun getBaseHostUrl(
    context: Context?,
    webActionPrefix: WebActionPrefix = WebActionPrefix.OTHERS,
    webLocaleType: WebLocaleType
): String {
    val baseHost: String = when (TmxGlobalConstants.webEnvironment) {
        TicketsSDKSingleton.WebEnvironment.Staging -> "www1.stage.dranotix.com"
        TicketsSDKSingleton.WebEnvironment.Preprod -> getPreprodBaseHostByGivenWebLocale(
            webLocaleType
        )
        TicketsSDKSingleton.WebEnvironment.Preprod2 -> getPreprod2BaseHostByGivenWebLocale(
            webLocaleType
        )
        TicketsSDKSingleton.WebEnvironment.Preprod3 -> getPreprod3BaseHostByGivenWebLocale(
            webLocaleType,
            context
        )
        TicketsSDKSingleton.WebEnvironment.QA -> "www1-int.ticketmaster.net"
        TicketsSDKSingleton.WebEnvironment.Alpha -> webLocaleType.addExtensionByGivenWebLocale("alpha.ticketmaster")
        TicketsSDKSingleton.WebEnvironment.Beta -> webLocaleType.addExtensionByGivenWebLocale("beta.ticketmaster")
        // For UK this gives "app.alpha.ticketmaster.co.uk"; every other locale keeps
        // "app.demo.ticketmaster" plus its own suffix.
        TicketsSDKSingleton.WebEnvironment.AppDemo -> webLocaleType.addExtensionByGivenWebLocale(
            prod = webLocaleType.modifyPrefixByGivenWebLocale(
                "app.demo.ticketmaster"
            )
        )
        else -> webLocaleType.addExtensionByGivenWebLocale(
            getProdBaseHost(
                context,
                webActionPrefix
            )
        )
    }
    return "https://$baseHost"
}

/**
 * Combines the leading-dot base with the region suffix, e.g. ".ticketmaster.com.au" for AU.
 */
fun getBaseCookie(webLocaleType: WebLocaleType): String {
    return webLocaleType.addExtensionByGivenWebLocale(prod = TICKETMASTER_BASE_HOST)
}

/**
 * The LN app check wins over webActionPrefix, and a null context always falls through to the
 * ticketmaster host.
 */
private fun getProdBaseHost(context: Context?, webActionPrefix: WebActionPrefix): String =
    if (context != null && CommonUtils.checkIfLnApp(context)) LIVENATION_BASE_HOST else "www.ticketmaster".changePrefixByGivenWebAction(
        webActionPrefix
    )

/**
 * Only FR gets its own preprod host; every other type, including NONE, shares the beta one.
 */
private fun getPreprodBaseHostByGivenWebLocale(webLocaleType: WebLocaleType): String =
    when (webLocaleType) {
        WebLocaleType.FR -> "ca-new2.tmol.co"
        else -> "beta.tmol.co"
    }

private fun getPreprod2BaseHostByGivenWebLocale(webLocaleType: WebLocaleType): String =
    when (webLocaleType) {
        WebLocaleType.FR -> "ca-new2.tmol.co"
        else -> "beta2.tmol.co"
    }

@Suppress("CascadeIf")
private fun getPreprod3BaseHostByGivenWebLocale(
    webLocaleType: WebLocaleType,
    context: Context?
): String {
    // FR returns its host without looking at the context; other types choose between the LN and TM
    // hosts.
    return when (webLocaleType) {
        WebLocaleType.FR -> {
            "my.tmca.preprod.ticketmaster.net"
        }
        else -> {
            if (context != null && CommonUtils.checkIfLnApp(context)) {
                "my.lnus.preprod.ticketmaster.net"
            } else {
                "my.tmus.preprod.ticketmaster.net"
            }
        }
    }
}

/**
 * The when is an expression, so it must cover every WebLocaleType; adding a constant to the enum
 * fails compilation here until a suffix is given.
 */
private fun WebLocaleType.addExtensionByGivenWebLocale(prod: String): String {
    return prod + when (this) {
        WebLocaleType.FR -> ".ca"
        WebLocaleType.UK -> ".co.uk"
        WebLocaleType.IE -> ".ie"
        WebLocaleType.NZ -> ".co.nz"
        WebLocaleType.AU -> ".com.au"
        WebLocaleType.MX -> ".com.mx"
        WebLocaleType.SV -> ".se"
        WebLocaleType.AT -> ".at"
        WebLocaleType.PL -> ".pl"
        WebLocaleType.NO -> ".no"
        WebLocaleType.FI -> ".fi"
        WebLocaleType.BE -> ".be"
        WebLocaleType.CZ -> ".cz"
        WebLocaleType.ZA -> ".co.za"
        WebLocaleType.ES -> ".es"
        WebLocaleType.DE -> ".de"
        WebLocaleType.AE -> ".ae"
        WebLocaleType.NL -> ".nl"
        WebLocaleType.CH -> ".ch"
        WebLocaleType.DK -> ".dk"
        WebLocaleType.US,
        WebLocaleType.NONE -> ".com"
    }
}

private fun String.changePrefixByGivenWebAction(webActionPrefix: WebActionPrefix): String {
    return when (webActionPrefix) {
        WebActionPrefix.IOMEDIA -> replace("www", "am")
        WebActionPrefix.ORDERS -> replace("www", "my")
        else -> this
    }
}

/**
 * Only UK is changed, turning "app.demo.ticketmaster" into "app.alpha.ticketmaster".
 */
private fun WebLocaleType.modifyPrefixByGivenWebLocale(prod: String): String {
    return when (this) {
        WebLocaleType.UK -> prod.replace("demo", "alpha")
        else -> prod
    }
}
