/*
 * Holds the API hosts, URL paths and redirect scheme names that the SDK reads as shared mutable
 * globals, starting from production values. setEnvironment picks one of five nested constant
 * tables by the SDKEnvironment given and copies its values into the top-level vars through a
 * private setter for each environment. It then records the choice in the private environment field
 * and rebuilds the Retrofit client with the supplied Context. The host environment only changes
 * the base URL, and only for Production and Preprod. Each setter assigns a different set of
 * fields, so any field a setter skips keeps the value from the previous call or the production
 * default.
 */
package com.dranotix.tickets

import android.content.Context
import com.dranotix.tickets.network.retrofit.RetrofitObject
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton.HostEnvironment
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton.SDKEnvironment
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton.WebEnvironment
import java.util.UUID

object TmxGlobalConstants {

    const val TMX_EVENTTICKET_URL_PATH = "/events/securetickets"
    @JvmField
    var TMX_BASE_URL = ProductionEnv.TMX_BASE_URL
    /**
     * Ends in an open query parameter, so a client id has to be appended to complete it.
     */
    const val GAMEDAY_URL = "https://mobileentry.dranotix.com/?client_id="

    /**
     * Path prefix that goes with TMX_BASE_URL; every one of the five environment setters assigns
     * both together.
     */
    @JvmField
    var TMX_URL_CONFIG = ProductionEnv.TMX_URL_CONFIG
    /**
     * Relative paths that stay the same in every environment, because only the base URL and prefix
     * above change.
     */
    const val TMX_EVENTLIST_URL_PATH = "/events.json"
    const val TMX_ALL_EVENTTICKET_URL_PATH = "/events/securetickets.json"
    const val TMX_GETPOSTINGS_URL_PATH = "/postings/postings"

    @JvmField
    var MODERN_ACCOUNTS_REDIRECT_SCHEME = ProductionEnv.MODERN_ACCOUNTS_REDIRECT_SCHEME
    /**
     * Constant, so it is the same key whichever environment is chosen.
     */
    const val FAN_WALLET_API_KEY = "presence.sdk"

    const val TMX_RESALE_PAYMENT_PATH = "/member/wallet"

    const val TMX_GETTRANSFERS_URL_PATH = "/transfers.json"
    const val TMX_GET_MFA_TRANSFERS_URL_PATH = "/mfa/transfers.json"

    var HOST_AM_TICKETMASTER = ProductionEnv.HOST_AM_TICKETMASTER


    /**
     * No setter reassigns this, so it keeps the production value whatever environment is chosen.
     */
    var HOST_MY_TICKETMASTER = ProductionEnv.HOST_MY_TICKETMASTER

    /**
     * Production and Staging take the production identity URL; Preprod, QA and Test all take the
     * preprod one.
     */
    @JvmField
    var SPORTSXR_IDENTITY_URL = ProductionEnv.SPORTSXR_IDENTITY_URL

    /**
     * Assigned only by Production and Staging (both with the production value) and by Preprod; QA
     * and Test keep the earlier value.
     */
    var UPSELL_WIDGET_URL = ProductionEnv.UPSELL_WIDGET_URL

    /**
     * Cookie domain, reassigned in the same three environments that reassign the AM host above.
     */
    var HOST_AM_DOMAIN_COOKIE = ProductionEnv.HOST_AM_DOMAIN_COOKIE

    // Random per-process session id
    val SESSION_ID_HOST_VALUE = UUID.randomUUID().toString()

    /**
     * All five setters assign both password templates and the old URL, so these never carry over
     * from an earlier environment.
     */
    var NEW_FORGET_PASSWORD_BASE_URL = ProductionEnv.NEW_FORGET_PASSWORD_BASE_URL

    var NEW_FORGET_PASSWORD_BASE_URL_CA = ProductionEnv.NEW_FORGET_PASSWORD_BASE_URL_CA

    var OLD_FORGOT_PASSWORD_URL = ProductionEnv.OLD_FORGOT_PASSWORD_URL

    /**
     * Private, so only setEnvironment changes it; each setter writes its own enum value first.
     */
    private var environment: SDKEnvironment = SDKEnvironment.Production

    @JvmStatic
    fun getEnvironment(): SDKEnvironment = environment
    /**
     * setEnvironment never assigns this, so it stays Production unless a caller sets it directly.
     */
    var webEnvironment: WebEnvironment = WebEnvironment.Production


    /**
     * Returns the production constant, not the current field, so the result ignores the active
     * environment.
     */
    fun getHostAmTicketmasterProdEndpoint() = ProductionEnv.HOST_AM_TICKETMASTER

    /**
     * Example: (Preprod, UK, ctx) uses the UK production host as base URL with preprod values for
     * the rest; (Staging, UK, ctx) ignores the host choice because Staging has its own base URL.
     */
    fun setEnvironment(
        env: SDKEnvironment,
        hostEnvironment: HostEnvironment,
        context: Context
    ) {
        // Computed before the branch but used only by the Production and Preprod branches; any
        // host environment other than UK falls back to the default production base URL.
        val tmxBaseUrlPROD =
            if (hostEnvironment == HostEnvironment.UK) {
                ProductionEnv.HOSTNAME_UK_BASE_URL
            } else ProductionEnv.TMX_BASE_URL
        // Each of the five SDKEnvironment values has its own branch, and each branch calls one
        // private setter.
        when (env) {
            SDKEnvironment.Production -> {
                setProductionEnvironment(tmxBaseUrlPROD)
            }
            SDKEnvironment.Staging -> {
                setStagingEnvironment()
            }
            SDKEnvironment.Preprod -> {
                setPreprodEnvironment(tmxBaseUrlPROD)
            }
            SDKEnvironment.QA -> {
                setQAEnvironment()
            }
            SDKEnvironment.TEST -> {
                setTestEnvironment()
            }
        }
        // Called only after the fields have been reassigned, so anything it reads from this object
        // already reflects the chosen environment.
        RetrofitObject.build(context)
    }

    /**
     * Takes the base URL passed in, which may be the UK host, and production constants for every
     * other field.
     */
    private fun setProductionEnvironment(tmxBaseUrlPROD: String) {
        environment = SDKEnvironment.Production
        TMX_BASE_URL = tmxBaseUrlPROD
        TMX_URL_CONFIG = ProductionEnv.TMX_URL_CONFIG
        NEW_FORGET_PASSWORD_BASE_URL = ProductionEnv.NEW_FORGET_PASSWORD_BASE_URL
        NEW_FORGET_PASSWORD_BASE_URL_CA = ProductionEnv.NEW_FORGET_PASSWORD_BASE_URL_CA
        OLD_FORGOT_PASSWORD_URL = ProductionEnv.OLD_FORGOT_PASSWORD_URL
        MODERN_ACCOUNTS_REDIRECT_SCHEME = ProductionEnv.MODERN_ACCOUNTS_REDIRECT_SCHEME
        HOST_AM_TICKETMASTER = ProductionEnv.HOST_AM_TICKETMASTER
        HOST_AM_DOMAIN_COOKIE = ProductionEnv.HOST_AM_DOMAIN_COOKIE
        SPORTSXR_IDENTITY_URL = ProductionEnv.SPORTSXR_IDENTITY_URL
        UPSELL_WIDGET_URL = ProductionEnv.UPSELL_WIDGET_URL
    }

    /**
     * Uses the staging base URL but takes its prefix and redirect scheme from StagingEnv entries
     * that hold the same values as production. It reads the identity and upsell URLs from
     * ProductionEnv.
     */
    private fun setStagingEnvironment() {
        environment = SDKEnvironment.Staging
        TMX_BASE_URL = StagingEnv.TMX_BASE_URL
        TMX_URL_CONFIG = StagingEnv.TMX_URL_CONFIG
        NEW_FORGET_PASSWORD_BASE_URL = StagingEnv.NEW_FORGET_PASSWORD_BASE_URL
        NEW_FORGET_PASSWORD_BASE_URL_CA = StagingEnv.NEW_FORGET_PASSWORD_BASE_URL_CA
        OLD_FORGOT_PASSWORD_URL = StagingEnv.OLD_FORGOT_PASSWORD_URL
        MODERN_ACCOUNTS_REDIRECT_SCHEME = StagingEnv.MODERN_ACCOUNTS_REDIRECT_SCHEME
        HOST_AM_TICKETMASTER = StagingEnv.HOST_AM_TICKETMASTER
        HOST_AM_DOMAIN_COOKIE = StagingEnv.HOST_AM_DOMAIN_COOKIE
        SPORTSXR_IDENTITY_URL = ProductionEnv.SPORTSXR_IDENTITY_URL
        UPSELL_WIDGET_URL = ProductionEnv.UPSELL_WIDGET_URL
    }

    /**
     * The base URL comes from the argument rather than the PreprodEnv table, so Preprod reaches
     * the production or UK host under the preprod prefix.
     */
    private fun setPreprodEnvironment(tmxBaseUrl: String) {
        environment = SDKEnvironment.Preprod
        TMX_BASE_URL = tmxBaseUrl
        TMX_URL_CONFIG = PreprodEnv.TMX_URL_CONFIG
        NEW_FORGET_PASSWORD_BASE_URL = PreprodEnv.NEW_FORGET_PASSWORD_BASE_URL
        NEW_FORGET_PASSWORD_BASE_URL_CA = PreprodEnv.NEW_FORGET_PASSWORD_BASE_URL_CA
        OLD_FORGOT_PASSWORD_URL = PreprodEnv.OLD_FORGOT_PASSWORD_URL
        MODERN_ACCOUNTS_REDIRECT_SCHEME = PreprodEnv.MODERN_ACCOUNTS_REDIRECT_SCHEME
        HOST_AM_TICKETMASTER = PreprodEnv.HOST_AM_TICKETMASTER
        HOST_AM_DOMAIN_COOKIE = PreprodEnv.HOST_AM_DOMAIN_COOKIE
        SPORTSXR_IDENTITY_URL = PreprodEnv.SPORTSXR_IDENTITY_URL
        UPSELL_WIDGET_URL = PreprodEnv.UPSELL_WIDGET_URL
    }

    /**
     * Sets seven fields plus environment; the AM host, cookie domain and upsell URL keep whatever
     * values they had before.
     */
    private fun setQAEnvironment() {
        environment = SDKEnvironment.QA
        TMX_BASE_URL = QAEnv.TMX_BASE_URL
        TMX_URL_CONFIG = QAEnv.TMX_URL_CONFIG
        NEW_FORGET_PASSWORD_BASE_URL = QAEnv.NEW_FORGET_PASSWORD_BASE_URL
        NEW_FORGET_PASSWORD_BASE_URL_CA = QAEnv.NEW_FORGET_PASSWORD_BASE_URL_CA
        OLD_FORGOT_PASSWORD_URL = QAEnv.OLD_FORGOT_PASSWORD_URL
        MODERN_ACCOUNTS_REDIRECT_SCHEME = QAEnv.MODERN_ACCOUNTS_REDIRECT_SCHEME
        SPORTSXR_IDENTITY_URL = PreprodEnv.SPORTSXR_IDENTITY_URL
    }

    /**
     * Example: switching from Production to Test leaves the production redirect scheme, AM host,
     * cookie domain and upsell URL in place, since this setter assigns only six fields.
     */
    private fun setTestEnvironment() {
        environment = SDKEnvironment.TEST
        TMX_BASE_URL = TestEnv.TMX_BASE_URL
        TMX_URL_CONFIG = TestEnv.TMX_URL_CONFIG
        NEW_FORGET_PASSWORD_BASE_URL = TestEnv.NEW_FORGET_PASSWORD_BASE_URL
        NEW_FORGET_PASSWORD_BASE_URL_CA = TestEnv.NEW_FORGET_PASSWORD_BASE_URL_CA
        OLD_FORGOT_PASSWORD_URL = TestEnv.OLD_FORGOT_PASSWORD_URL
        SPORTSXR_IDENTITY_URL = PreprodEnv.SPORTSXR_IDENTITY_URL
    }

    /**
     * Production table; it also supplies the top-level defaults and the UK base URL that
     * setEnvironment uses for Production and Preprod.
     */
    object ProductionEnv {
        const val SPORTSXR_IDENTITY_URL = "https://web-identity.tmtickets.co.uk"
        const val TMX_BASE_URL: String = "https://app.dranotix.com"
        const val HOSTNAME_UK_BASE_URL: String = "https://app.ticketmaster.co.uk"
        const val TMX_URL_CONFIG: String = "/tmx-prod/v1"
        const val MODERN_ACCOUNTS_REDIRECT_SCHEME: String = "psdkprodscheme"
        const val HOST_AM_TICKETMASTER: String = "https://am.dranotix.com/"
        const val HOST_MY_TICKETMASTER: String = "https://my.dranotix.com/"
        const val HOST_AM_DOMAIN_COOKIE: String = ".dranotix.com"
        const val NEW_FORGET_PASSWORD_BASE_URL: String =
            "https://am.dranotix.com/%s/interstitial-oauth-signup"
        const val NEW_FORGET_PASSWORD_BASE_URL_CA: String =
            "https://am.dranotix.com/%s/fr-ca/interstitial-oauth-signup"
        const val OLD_FORGOT_PASSWORD_URL: String =
            "https://oss.dranotix.com/aps/m/%s/EN/apimobile/#/forgot-password"
        const val UPSELL_WIDGET_URL: String =
            "https://spon.dranotix.com/rokt-psdk-integration/prod/index.html"
    }

    object PreprodEnv {
        const val SPORTSXR_IDENTITY_URL = "https://web-identity.uat.tmtickets.co.uk"
        const val TMX_BASE_URL: String = "https://app.dranotix.com"
        const val HOSTNAME_UK_BASE_URL: String = "https://app.ticketmaster.co.uk"
        const val TMX_URL_CONFIG: String = "/tmx-preprod/v1"
        const val MODERN_ACCOUNTS_REDIRECT_SCHEME: String = "psdkpreprodscheme"
        const val HOST_AM_TICKETMASTER: String = "https://am.tmus.preprod.ticketmaster.net/"
        const val HOST_AM_DOMAIN_COOKIE: String = ".ticketmaster.net"
        const val NEW_FORGET_PASSWORD_BASE_URL: String =
            "https://stg1-am.dranotix.com/genesis/interstitial-oauth-signup"
        const val NEW_FORGET_PASSWORD_BASE_URL_CA: String =
            "https://stg1-am.dranotix.com/genesis/interstitial-oauth-signup"
        const val OLD_FORGOT_PASSWORD_URL: String =
            "https://stg1.acctmgr.us-east-1.ppub-tmaws.io/aps/%s"
        const val UPSELL_WIDGET_URL: String =
            "https://spon.dranotix.com/rokt-psdk-integration/preprod/index.html"
    }

    /**
     * Has no identity or upsell entries, so setStagingEnvironment reads those two from
     * ProductionEnv.
     */
    object StagingEnv {
        const val TMX_BASE_URL: String = "https://livenation-test.apigee.net"
        const val TMX_URL_CONFIG: String = "/tmx-prod/v1"
        const val MODERN_ACCOUNTS_REDIRECT_SCHEME: String = "psdkprodscheme"
        const val HOST_AM_TICKETMASTER: String = "https://stg1-am.dranotix.com/"
        const val HOST_AM_DOMAIN_COOKIE: String = ".dranotix.com"
        const val NEW_FORGET_PASSWORD_BASE_URL: String =
            "https://am.dranotix.com/%s/interstitial-oauth-signup"
        const val NEW_FORGET_PASSWORD_BASE_URL_CA: String =
            "https://am.dranotix.com/%s/fr-ca/interstitial-oauth-signup"
        const val OLD_FORGOT_PASSWORD_URL: String =
            "https://oss.dranotix.com/aps/m/%s/EN/apimobile/#/forgot-password"
    }

    /**
     * Lacks host, cookie and upsell entries, which matches the fields setQAEnvironment leaves
     * alone.
     */
    object QAEnv {
        const val TMX_BASE_URL: String = "https://livenation-test.apigee.net"
        const val TMX_URL_CONFIG: String = "/tmx-preprod/v1"
        const val MODERN_ACCOUNTS_REDIRECT_SCHEME: String = "psdkqascheme"
        const val NEW_FORGET_PASSWORD_BASE_URL: String =
            "https://qa.nam.prd214.nonprod3.us-east-1.tktm.io/unitas/interstitial-oauth-signup"
        const val NEW_FORGET_PASSWORD_BASE_URL_CA: String =
            "https://qa.nam.prd214.nonprod3.us-east-1.tktm.io/unitas/interstitial-oauth-signup"
        const val OLD_FORGOT_PASSWORD_URL: String =
            "https://qa1.acctmgr.us-east-1.nonprod-tmaws.io/aps/%s"
    }

    /**
     * Smallest table: five entries, and setTestEnvironment copies all of them.
     */
    object TestEnv {
        const val TMX_BASE_URL: String = "http://localhost:8080"
        const val TMX_URL_CONFIG: String = "/tmx-preprod/v1"
        const val NEW_FORGET_PASSWORD_BASE_URL: String =
            "https://stg1-am.dranotix.com/genesis/interstitial-oauth-signup"
        const val NEW_FORGET_PASSWORD_BASE_URL_CA: String =
            "https://stg1-am.dranotix.com/genesis/interstitial-oauth-signup"
        const val OLD_FORGOT_PASSWORD_URL: String =
            "https://stg1.acctmgr.us-east-1.ppub-tmaws.io/aps/%s"
    }
}
