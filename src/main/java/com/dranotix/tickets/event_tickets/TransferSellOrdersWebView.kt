/*
 * Shows a web page in a WebView inside an activity, driven by an Intent that carries a URL and an
 * event id. openWebWithCookie can first store a token cookie for the host, then builds that
 * Intent. onCreate loads the page, exposes a JavaScript bridge and starts listening to a shared
 * actions flow, which closes the screen when it reports Close. The toolbar menu offers a help item
 * that hands the event id to an externally registered listener and logs an analytics event.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dranotix.tickets.R
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.eventlist.ContextMenuListener
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent
import com.dranotix.tickets.moreticketactions.MoreTicketActionsFlow
import com.dranotix.tickets.moreticketactions.MoreTicketActionsJSInterface
import com.dranotix.tickets.moreticketactions.MoreTicketActionsState
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DeviceIdUtils
import com.dranotix.tickets.util.getCookieByToken
import com.dranotix.tickets.util.getProgressWebViewClient
import com.dranotix.tickets.util.getUIComponents
import com.dranotix.tickets.util.loadPage
import com.dranotix.tickets.util.onCreateSimpleWebView
import com.dranotix.tickets.util.optionsItemSelected
import com.dranotix.tickets.util.setupHistoryNavigation
import com.dranotix.tickets.util.setupToolbar
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TransferSellOrdersWebView : AppCompatActivity() {

    /**
     * Assigned only in setHelpVisibility, so it is uninitialized until the options menu has been
     * created.
     */
    private lateinit var mHelpButton: MenuItem

    /**
     * Read lazily from the singleton on first use; both the reference and its target may be null,
     * so callers go through safe calls.
     */
    private val contextMenuListener: WeakReference<ContextMenuListener>? by lazy {
        TicketsSDKSingleton.contextMenuListener
    }

    private val webView: WebView by lazy { getUIComponents().webView }

    companion object {
        const val PARAM_URL = "TransferSellOrdersWebViewUrl"
        const val PARAM_TITLE = "TransferSellOrdersWebViewTitle"
        const val TAG = "TransferSellOrdersWebViewTag"
        const val EVENT_ID = "TransferSellOrdersWebViewEventId"

        /**
         * Only the URL and event id are set, so PARAM_TITLE stays absent and the title read in
         * onCreate is null unless the caller adds it.
         */
        fun newInstance(context: Context, url: String, eventId: String): Intent {
            return Intent(context, TransferSellOrdersWebView::class.java).apply {
                putExtra(PARAM_URL, url)
                putExtra(EVENT_ID, eventId)
            }
        }

        @Suppress("LongParameterList")
        fun openWebWithCookie(
            context: Context,
            host: String,
            url: String,
            cookieName: String,
            eventId: String,
            eventSource: EventSource?
        ): Intent {
            // Cookie text is looked up for cookieName and the optional event source; a blank
            // result means no cookie is set.
            val cookieByToken = TokenManager.getInstance(context).getCookieByToken(cookieName, eventSource)
            val cookieManager = CookieManager.getInstance()
            if (cookieByToken.isNotBlank()) {
                // setCookie completes asynchronously, and flush persists the cookie store; the
                // Intent built inside the callback is not returned.
                cookieManager.setCookie(host, cookieByToken) {
                    launchWebView(eventId, url, context)
                }
                cookieManager.flush()
            } else {
                launchWebView(eventId, url, context)
            }
            // In both branches the caller receives this Intent, which carries url and eventId.
            return launchWebView(eventId, url, context)
        }

        private fun launchWebView(eventId: String, url: String, context: Context): Intent {
            return newInstance(context, url, eventId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateSimpleWebView()
        // History navigation is wired before any page loads.
        webView.setupHistoryNavigation(TAG)

        intent.run {
            val toolbar = getUIComponents().toolbar
            val icon = getUIComponents().backIcon
            val color = getUIComponents().textButtonColor
            val url = getStringExtra(PARAM_URL)
            val title = getStringExtra(PARAM_TITLE)

            // Without a URL extra nothing is loaded, no bridge is added and no subscription
            // starts, leaving an empty screen.
            url?.let {
                webView.run {
                    setupToolbar(toolbar, this, icon, color, title, it)
                    loadPage(it, getUIComponents().progressBar.getProgressWebViewClient())
                    val jsInterface = MoreTicketActionsJSInterface(this@TransferSellOrdersWebView)
                    // Page scripts reach the bridge under the name "android".
                    addJavascriptInterface(jsInterface, "android")
                }
                subscribe()
            }
        }
    }

    private fun subscribe() {
        // The collector is tied to the activity lifecycle and is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            // collectLatest drops handling of an older state when a newer one arrives; every
            // webViewState except Close is ignored.
            MoreTicketActionsFlow.moreTicketActionsState.collectLatest {
                when (it.webViewState) {
                    MoreTicketActionsState.WebViewState.Close -> {
                        finish()
                        MoreTicketActionsFlow.dispatch(MoreTicketActionsEvent.NoneAction)
                    }
                    else -> Unit //do nothing
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.tickets_menu_experience, menu)
        setHelpVisibility(menu)
        return true
    }

    private fun setHelpVisibility(menu: Menu) {
        menu.apply {
            mHelpButton = findItem(R.id.action_help)
            // The help item shows only when all three conditions hold; otherwise it stays hidden.
            mHelpButton.isVisible = CommonUtils.checkIfTmApp(this@TransferSellOrdersWebView) &&
                    !DeviceIdUtils.isFrench() && TicketsSDKSingleton.canShowHelp
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_help) {
            // If no listener reference was registered, the block is skipped and the click is still
            // reported as handled.
            contextMenuListener?.run {
                // A missing event id returns true early, so neither help nor analytics runs.
                val eventId: String = intent.getStringExtra(EVENT_ID) ?: return true
                contextMenuListener?.get()?.openHelp(this@TransferSellOrdersWebView, eventId)
                UserAnalyticsDelegate.getHandler().sendAnalyticsEvent(
                    UserAnalyticsDelegate.AnalyticsData(
                        UserAnalyticsActions.Action.ACTION_MY_TICKETS_HELP.actionName
                    )
                )
            }
            true
        } else {
            // Every item other than help goes to the shared handler.
            optionsItemSelected(item)
        }
    }
}
