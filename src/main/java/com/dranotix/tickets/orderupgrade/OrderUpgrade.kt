/*
 * Opens the order upgrade page in an external browser, first storing an access token as a cookie
 * for the host when one exists. The HOST backend token is tried first, and ARCHTICS is the
 * fallback when it is missing or blank. With a cookie, the page opens from the setCookie callback,
 * after the cookie is stored; without one, it opens at once.
 */
package com.dranotix.tickets.orderupgrade

import android.content.Context
import android.webkit.CookieManager

import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.util.TmxWebUriHelper

class OrderUpgrade {
    fun openOrderUpgradeWebView(
        context: Context,
        forClientID: String?

    ) {
        var accessToken: String? =
            TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)
        // A blank token counts as missing here, so that the ARCHTICS token is tried next.
        if (accessToken != null && accessToken.isBlank()) {
            accessToken = null
        }
        if (accessToken === null) accessToken =
            TokenManager.getInstance(context)
                .getAccessToken(TMLoginApi.BackendName.ARCHTICS)

        val cookieString = if (accessToken != null && accessToken.isNotBlank()) getCookieString(accessToken) else ""
        val cookieManager = CookieManager.getInstance()

        if (cookieString.isNotBlank()) {
            cookieManager.setCookie(TmxGlobalConstants.HOST_AM_TICKETMASTER, cookieString) { _ ->
                launchWebView(forClientID, context)
            }
            // Writes the cookie store to persistent storage.
            cookieManager.flush()
        } else {
            launchWebView(forClientID, context)
        }
    }

    private fun getCookieString(token: String): String {
        return "amsotc=$token;"
    }

    private fun launchWebView(forVenue: String?, context: Context) {
        // For example, forVenue "abc" gives the host constant followed directly by "abc", with no
        // separator added.
        val url = if (forVenue.isNullOrBlank()) {
            TmxGlobalConstants.HOST_AM_TICKETMASTER
        } else {
            TmxGlobalConstants.HOST_AM_TICKETMASTER + forVenue
        }
        TmxWebUriHelper.openWebUriExternal(context, url)
    }
}
