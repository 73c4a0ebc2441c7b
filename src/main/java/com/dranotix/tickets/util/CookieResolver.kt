/*
 * Builds an Intent that opens a URL in the app's web view. When the event's login backend has a
 * non-blank access token, that token is first stored as a cookie for the host, and the web view
 * launch is also run from the cookie-store callback.
 */
package com.dranotix.tickets.util

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.toBackendName
import com.dranotix.tickets.login.TokenManager

class CookieResolver {

    fun openWebWithCookie(
            context: Context,
            host: String,
            url: String,
            cookieName: String,
            eventSource: EventSource?
    ): Intent {
        val loginBackend = eventSource?.toBackendName()
        val authToken = if (eventSource != null && loginBackend != null)
            // No token is looked up when the source is null or maps to no backend name, and a
            // blank token counts as none.
            TokenManager.getInstance(context).getAccessToken(loginBackend)?.takeIf { it.isNotBlank() }
        else null
        // For example, cookie name "token" and value "abc" give "token=abc;"; without a token the
        // string stays empty.
        val cookieString = authToken?.let { getCookieString(cookieName, it) } ?: ""
        val cookieManager = CookieManager.getInstance()
        (cookieString.takeIf { it.isNotBlank() })?.let {
            // The callback runs once the cookie store has finished setting the cookie, so this
            // launch sees it.
            cookieManager.setCookie(host, it) {
                launchWebView(url, context)
            }
            cookieManager.flush()
        } ?: launchWebView(url, context)
        // The returned Intent is always built here, whichever branch ran above.
        return launchWebView(url, context)
    }

    private fun getCookieString(cookieName: String, value: String): String {
        return "$cookieName=$value;"
    }

    private fun launchWebView(url: String, context: Context): Intent {
        return TmxWebUriHelper.openWebUriWebView(context, url)
    }
}
