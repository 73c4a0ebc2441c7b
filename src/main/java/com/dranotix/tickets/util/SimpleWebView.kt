/*
 * Prepares its views through onCreateSimpleWebView and getUIComponents, then wires back navigation
 * to the web view's history. It then reads the URL extra; with no URL the activity finishes before
 * the toolbar or a page is touched. A missing title extra reaches setupToolbar as null.
 */
package com.dranotix.tickets.util

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the page of the "simple_webView_URL" extra in a web view under a branded toolbar, titled
 * with "simple_webView_TITLE" or else the page's own title.
 */
class SimpleWebView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateSimpleWebView()
        val components = getUIComponents()
        components.webView.setupHistoryNavigation(TAG)
        val url = intent.getStringExtra(PARAM_URL)
        // Covers both a missing extra and an empty string.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        setupToolbar(
            components.toolbar, components.webView, components.backIcon,
            components.textButtonColor, intent.getStringExtra(PARAM_TITLE), url
        )
        components.webView.loadPage(url, components.progressBar.getProgressWebViewClient())
    }

    companion object {
        const val PARAM_URL = "simple_webView_URL"
        const val PARAM_TITLE = "simple_webView_TITLE"
        private const val TAG = "SimpleWebView"
    }
}
