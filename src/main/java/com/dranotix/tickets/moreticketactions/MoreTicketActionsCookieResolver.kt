/*
 * Builds an Intent for MoreTicketActionsWebView that carries a page URL, after storing the user's
 * access token as a cookie for the given host in the app-wide WebView CookieManager.
 */
package com.dranotix.tickets.moreticketactions

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager

class MoreTicketActionsCookieResolver {

    fun openWebWithCookie(
        context: Context,
        host: String,
        url: String,
        cookieName: String
    ): Intent {
        // The ARCHTICS token is preferred; if it is null or blank, the HOST token is used, which
        // may itself be null.
        val authTokens = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS)
            ?.takeIf { it.isNotBlank() }
            ?: TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)

        // With no usable token the cookie string stays empty and nothing is written to the cookie
        // store.
        val cookie = authTokens
            ?.takeIf { it.isNotBlank() }
            ?.let { getCookieString(cookieName, it) }
            .orEmpty()

        val cookieManager = CookieManager.getInstance()
        if (cookie.isNotBlank()) {
            cookieManager.setCookie(host, cookie)
            { launchWebView(url, context) }
            // flush writes the in-memory cookie store to persistent storage.
            cookieManager.flush()
        }
        else {
            launchWebView(url, context)
        }
        // The returned Intent is built here, whichever branch ran above.
        return launchWebView(url, context)
    }

    private fun getCookieString(cookieName: String, value: String): String {
        // For example, name "auth" and token "abc" give "auth=abc;".
        return "$cookieName=$value;"
    }

    private fun launchWebView(
        url: String,
        context: Context
    ) = Intent(context, MoreTicketActionsWebView::class.java).apply {
        putExtra("more_ticket_actions_webView_URL", url)
    }
}
