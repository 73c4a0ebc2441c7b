/*
 * Embeds an Android WebView in Compose with JavaScript and DOM storage on, and loads the URL from
 * the update block once sessionReady is true. With forceNewSession, cookies are removed
 * asynchronously first, and the callback then clears history, cache and form data, attaches the
 * client and sets sessionReady. The update block reads that state, so the change makes it run
 * again and trigger the first load. Without forceNewSession, sessionReady starts true and the
 * first update loads the URL at once.
 */
package com.dranotix.authenticationsdk.internal.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.viewinterop.AndroidView

@Composable
@SuppressLint("SetJavaScriptEnabled")
internal fun ComposeWebView(
    context: Context,
    url: String,
    forceNewSession: Boolean = false,
    client: WebViewClient? = null
) {
    // Remembered across recompositions, so the cleanup happens only once per composition entry.
    var sessionReady by remember { mutableStateOf(!forceNewSession) }
    // The factory runs once to create the view, while update runs after creation and again
    // whenever the state it reads changes.
    AndroidView(factory = {
        WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            if (forceNewSession) {
                // Start from a clean session: the client is attached only after cookies are cleared
                CookieManager.getInstance().removeAllCookies {
                    // The no-cache mode applies to every later load in this view, not just the
                    // first one.
                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    clearHistory()
                    clearCache(true)
                    clearFormData()
                    if (client != null) webViewClient = client
                    sessionReady = true
                }
            } else {
                // The client is attached at creation, before the first load, so it also sees that
                // page.
                if (client != null) webViewClient = client
            }
        }
    }, update = { webView ->
        if (sessionReady) webView.loadUrl(url)
    })
}
