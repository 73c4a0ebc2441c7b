/*
 * Extension helpers for an activity that hosts one WebView under a toolbar. onCreateSimpleWebView
 * sets the layout, and only then can getUIComponents look up the views it bundles into a
 * SimpleWebViewComponent. setupToolbar styles the toolbar with those parts, and loadPage
 * configures the WebView and starts the load. A client from getProgressWebViewClient can be passed
 * to loadPage so that the shared ProgressBar follows page loading.
 */
package com.dranotix.tickets.util

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dranotix.tickets.R
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.toBackendName
import com.dranotix.tickets.login.TokenManager

/**
 * Call this before getUIComponents, because the view lookups there find nothing until this layout
 * is set.
 */
internal fun AppCompatActivity.onCreateSimpleWebView() {
    val window = this.window
    CommonUtils.changeStatusBarColor(window, this)
    setContentView(R.layout.tickets_view_tmx_login_view)
}

internal fun AppCompatActivity.getUIComponents(): SimpleWebViewComponent {
    val webView = findViewById<WebView>(R.id.tickets_login_webview)
    val toolbar = findViewById<Toolbar>(R.id.tickets_login_toolbar)
    val backIcon = resources.getDrawable(R.drawable.tickets_ic_arrow_back)
    // setupToolbar tints the back icon and title with this color: black under the dark theme,
    // white under any other theme.
    val toolbarTextButtonColor = resources.getColor(
        when (TMTicketsThemeUtil.getTheme(this)) {
            TMTicketsTheme.DARK -> R.color.tickets_tm_black
            else -> R.color.tickets_white
        }
    )
    val progressBar = findViewById<ProgressBar>(R.id.tickets_duallogin_progress)

    return SimpleWebViewComponent(
        webView,
        toolbar,
        backIcon,
        toolbarTextButtonColor,
        progressBar
    )
}

/**
 * Back jumps by -(size - 1). For example, with 4 entries the offset is -3, which takes the last
 * entry to the first one. If the current entry is not the last, the offset can overshoot;
 * canGoBackOrForward then rejects it, but the key is still consumed.
 */
internal fun WebView.setupHistoryNavigation(tag: String) {
    setOnKeyListener { _, keyCode, _ ->
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            val backForwardList = copyBackForwardList()
            val top = -(backForwardList.size - 1)
            Log.d(
                tag,
                "going back by $top"
            )
            if (canGoBackOrForward(top)) {
                goBackOrForward(top)
            }
            // Returning true consumes the back key so the activity stays open. Returning false
            // lets the activity handle it, for example by closing.
            true
        } else {
            false
        }
    }
}

internal fun AppCompatActivity.setupToolbar(
    toolbar: Toolbar,
    webView: WebView,
    backIcon: Drawable,
    textButtonColor: Int,
    title: String?,
    url: String
) {
    toolbar.setBackgroundColor(
        TMTicketsBrandingColor.getHeaderColor(
            this
        )
    )

    backIcon.setColorFilter(
        textButtonColor,
        PorterDuff.Mode.SRC_ATOP
    )
    toolbar.navigationIcon = backIcon
    toolbar.setTitleTextColor(textButtonColor)

    // With no usable title, the URL is shown until the page reports its own title. This replaces
    // any WebChromeClient already set.
    if (title.isNullOrBlank()) {
        toolbar.title = url
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                toolbar.title = title
            }
        }
    } else {
        toolbar.title = title
    }

    // The navigation icon closes the activity; it does not step back through web history.
    toolbar.setNavigationOnClickListener {
        finish()
    }

    setSupportActionBar(toolbar)
}

/**
 * History is cleared before the load, so the back-key jump cannot land on pages from an earlier
 * load. The default WebViewClient keeps link navigation inside this WebView.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
internal fun WebView.loadPage(
    url: String,
    wvClient: WebViewClient = WebViewClient()
) {
    // Clear the navigation history
    clearHistory()
    // Set the WebViewClient
    webViewClient = wvClient
    // Set configurations...
    settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        cacheMode = WebSettings.LOAD_DEFAULT
    }
    // Load the given url
    loadUrl(url)
}

/**
 * The toolbar home item finishes the activity. Every other item is passed on to the activity's own
 * handler.
 */
internal fun AppCompatActivity.optionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }

        else -> onOptionsItemSelected(item)
    }
}

/**
 * Returns "name=token;" for the source's backend access token, for example "auth=abc;". It returns
 * an empty string when the source is null or the token is missing or blank.
 */
internal fun TokenManager.getCookieByToken(cookieName: String,
                                           eventSource: EventSource?): String {
    val token = eventSource?.toBackendName()?.let {
        getAccessToken(it)?.ifBlank { null }
    }
    if (!token.isNullOrBlank())
        return getCookieString(cookieName, token)
    return ""
}

private fun getCookieString(cookieName: String,
                            value: String): String {
    return "$cookieName=$value;"
}

/**
 * Shows the bar when a page starts. It hides the bar (INVISIBLE, so its layout space is kept) on
 * finish, on first visible commit, or on any resource error.
 */
internal fun ProgressBar.getProgressWebViewClient(): WebViewClient {
    return object : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            context ?: return
            visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideProgressBar()
        }

        /**
         * This can fire before onPageFinished, so the bar hides as soon as new content is drawn.
         */
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            hideProgressBar()
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            hideProgressBar()
        }

        private fun hideProgressBar() {
            context ?: return
            visibility = View.INVISIBLE
        }
    }
}
