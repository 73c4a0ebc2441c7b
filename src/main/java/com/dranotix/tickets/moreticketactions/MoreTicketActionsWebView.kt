/*
 * Shows a web page with a toolbar, using the URL and title from the launching intent, and exposes
 * a JavaScript bridge to that page. The activity finishes when the shared state asks it to close.
 * onCreate builds the UI through shared helpers, sets up history navigation, configures the
 * toolbar and loads the page with a progress-reporting client. It then registers the bridge under
 * the name Android and finally starts collecting MoreTicketActionsFlow.
 */
package com.dranotix.tickets.moreticketactions

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dranotix.tickets.util.getProgressWebViewClient
import com.dranotix.tickets.util.getUIComponents
import com.dranotix.tickets.util.loadPage
import com.dranotix.tickets.util.onCreateSimpleWebView
import com.dranotix.tickets.util.optionsItemSelected
import com.dranotix.tickets.util.setupHistoryNavigation
import com.dranotix.tickets.util.setupToolbar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MoreTicketActionsWebView : AppCompatActivity() {

    companion object {
        const val PARAM_URL = "more_ticket_actions_webView_URL"
        const val PARAM_TITLE = "more_ticket_actions_webView_TITLE"
        private const val TAG = "MoreTicketActionsWebView"
    }

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateSimpleWebView()

        webView = getUIComponents().webView
        webView.setupHistoryNavigation(TAG)

        // PARAM_URL must be present, because a missing extra makes the `url!!` below throw and the
        // activity crash at start.
        val url = intent.getStringExtra(PARAM_URL)
        val title = intent.getStringExtra(PARAM_TITLE)

        val toolbar = getUIComponents().toolbar
        val backIcon = getUIComponents().backIcon
        val textButtonColor = getUIComponents().textButtonColor

        setupToolbar(toolbar, webView, backIcon, textButtonColor, title, url!!)

        val progressBar = getUIComponents().progressBar
        val webViewClient = progressBar.getProgressWebViewClient()
        webView.loadPage(url, webViewClient)

        val jsInterface =
            MoreTicketActionsJSInterface(this@MoreTicketActionsWebView)
        // Page scripts reach the bridge as window.Android, and the bridge receives this activity
        // when it is constructed.
        webView.addJavascriptInterface(jsInterface, "Android")

        subscribe()
    }

    /**
     * Delegates menu item handling to the shared web view helper
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return optionsItemSelected(item)
    }

    /**
     * Collects the shared more-ticket-actions state and closes the screen when requested
     */
    private fun subscribe() {
        // lifecycleScope cancels this collection when the activity is destroyed.
        lifecycleScope.launch {
            // collectLatest cancels handling of an older emission when a newer state arrives.
            // Close and CloseWithDeeplink both just finish the activity here, and the deeplink
            // value is not read.
            MoreTicketActionsFlow.moreTicketActionsState.collectLatest {
                when {
                    it.webViewState is MoreTicketActionsState.WebViewState.Close -> {
                        finish()
                    }
                    it.webViewState is MoreTicketActionsState.WebViewState.CloseWithDeeplink -> {
                        finish()
                    }
                    else -> Unit
                }
            }
        }
    }
}
