/*
 * Drives the WebView for the add-ons page and hands the user off to an order once the page moves
 * to an order URL. Construction starts collecting order ids from EventTicketsAddOnsOrderIdFlow
 * into orderId. onPageStarted reads the latest of those ids to decide whether to jump.
 * onPageFinished injects a loadRoktSDK call on the integration page. shouldOverrideUrlLoading
 * reroutes every navigation through loadUrl with extra query parameters.
 */
package com.dranotix.tickets.event_tickets

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import kotlinx.coroutines.launch

class AddOnsWebViewClient(
    val activity: FragmentActivity,
    val eventId: String?,
    val country: String?,
    val locale: String
): WebViewClient(){

    /**
     * Holds the latest value from the flow. It stays null until the first emission, so an order
     * URL seen before then closes the activity without jumping.
     */
    private var orderId: String? = null
    init {
       // Collection runs in the activity's lifecycleScope, so it ends when the activity is
       // destroyed.
       activity.lifecycleScope.launch{
           EventTicketsAddOnsOrderIdFlow.moreTicketActionsState.collect{
               orderId = it
           }
       }
    }
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Either path segment anywhere in the URL matches, e.g. ".../orders/123". The activity
        // finishes first, and the jump happens only when orderId is non-null and non-empty.
        if(url?.contains("/order/") == true ||url?.contains("/orders/") == true){
            activity.finish()
            if(orderId != null && orderId!!.isNotEmpty()){
                TicketsSDKSingleton.jumpToOrderOrEvent(activity.applicationContext, orderId!!)
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if(url?.contains("/rokt-psdk-integration/") == true) {
            // Only "US" and "CA" pick an account string. Any other country, or null, gives null,
            // which the script turns into an empty first argument.
            val script = when (country) {
                "US" -> "YOUR_ROKT_ACCOUNT_ID_US"
                "CA" -> "YOUR_ROKT_ACCOUNT_ID_CA"
                else -> null
            }
            // Each value passes through escapeJs, which turns null into the text "null", so a null
            // eventId is sent as eventid: 'null'.
            val javascriptCode = "loadRoktSDK('${script
                ?: ""}',{country: '${escapeJs(country)}',eventid: '${escapeJs(eventId)}',locale: '${escapeJs(locale)}'},'order_details','https://apps.rokt.com/wsdk/integrations/launcher.js',false)"
            view?.evaluateJavascript(javascriptCode, null)
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String?): String =
        value.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val urlBuilder = request?.url?.buildUpon()?.appendQueryParameter("platform", "android-wv")?.appendQueryParameter("f_appview", "true")?.appendQueryParameter("f_app", "true")

        view?.loadUrl(urlBuilder.toString())
        // Returning true tells the WebView the client handled the navigation, so only the
        // rewritten URL loaded above is used.
        return true
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
    }
}
