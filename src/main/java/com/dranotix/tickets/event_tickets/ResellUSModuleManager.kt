/*
 * Picks which resale web page to open for an event and launches it in a cookie-backed web view
 * through the activity result launcher. invoke chooses one of three routes. A forced host event
 * opens the view page of the order holding this event. A non-empty result of
 * filterByResaleElegible shows an order picker whose selection builds a sell URL. Otherwise it
 * opens the orders list, or for Clippers host events a user order sell page. The host URL, cookie
 * and query string all derive from the config's locale choice and are built lazily.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.util.locale.WebActionPrefix
import com.dranotix.tickets.util.locale.WebLocaleType
import com.dranotix.tickets.util.locale.getBaseCookie
import com.dranotix.tickets.util.locale.getBaseHostUrl

class ResellUSModuleManager(
    private val context: Context,
    private val childFragmentManager: FragmentManager,
    private val orderDataList: List<OrderData>,
    private val configManager: ConfigManager,
    private val locale: String,
    private val eventId: String,
    private val intentActivityResultLauncher: ActivityResultLauncher<Intent>,
    private val eventSource: EventSource,
    private val tickets: List<TmxEventTicketsResponseBody.EventTicket>,
    private val forcedHostEvent: Boolean
) {
    /**
     * A Canada config selects the FR web locale and any other config US; the same value feeds both
     * the host URL and the cookie passed to the web view.
     */
    private val webLocale = if (configManager.isCanada()) WebLocaleType.FR else WebLocaleType.US
    private val actionPath = "/sell"
    private val mobileParameters by lazy {
        "?f_app=true&consent_categories=all&consent_vendors=all&client_platform=android&language=${locale}"
    }
    /**
     * Lazy, so isClippersHost and getBaseHostUrl run on the first URL build and the result is
     * reused by every later path.
     */
    private val basePath by lazy {
        getBaseHostUrl(
            context,
            if (isClippersHost()) WebActionPrefix.OTHERS else WebActionPrefix.ORDERS,
            webLocale
        )
    }

    fun invoke() {
        val resaleOrder = orderDataList.filterByResaleElegible()
        // The forcedHostEvent branch is checked first, so the order picker appears only when it is
        // false, even if eligible orders exist.
        when {
            forcedHostEvent -> launchWebView(
                getBaseCookie(webLocale),
                basePath + "/order/${findEncondedOrderId()}/view${mobileParameters}"
            )
            resaleOrder.isNotEmpty() -> {
                val dialogView =
                    SelectOrdersDialogView.newInstance(context, ArrayList(resaleOrder))
                dialogView.show(childFragmentManager, "SelectOrdersDialogView")
                // The listener is attached after show; a pick goes to processResellByOrderId,
                // which launches the web view itself.
                dialogView.setListener(object : SelectOrdersDialogView.OrderSelectorListener {
                    override fun select(orderData: OrderData) {
                        processResellByOrderId(orderData)
                    }
                })
            }
            else -> launchWebView(
                getBaseCookie(webLocale),
                if (isClippersHost()) {
                    // Uses the encoded order id of the first ticket whose order is not voided,
                    // followed by the event id and the sell action.
                    basePath + "/user/order/${tickets.firstOrNull { !it.isVoidedOrder }?.mEncodedOrderId}/$eventId${actionPath}"
                } else {
                    basePath + "/orders${mobileParameters}"
                }
            )
        }
    }

    private fun processResellByOrderId(orderData: OrderData) {
        // An order with no encoded id returns here without launching anything.
        val orderId = orderData.order?.encodedOrderId ?: return
        val orderIdPath = "/order/${orderId}"
        val path = when {
            isClippersHost() -> {
                // Unlike the other branch, this Clippers path carries no mobileParameters query
                // string.
                basePath + "/user/order/${orderId}/${eventId}${actionPath}"
            }
            else -> {
                (basePath + "${orderIdPath}${actionPath}${mobileParameters}")
            }
        }
        launchWebView(getBaseCookie(webLocale), path)
    }

    private fun isClippersHost(): Boolean {
        return configManager.isClippers() && eventSource == EventSource.HOST
    }

    private fun launchWebView(baseUrl: String, url: String) {
        intentActivityResultLauncher.launch(
            TransferSellOrdersWebView.openWebWithCookie(
                context, baseUrl, url, "SOTC", eventId, eventSource
            )
        )
    }

    /**
     * Finds the first order that has a ticket for eventId and falls back to an empty string when
     * no order matches.
     */
    private fun findEncondedOrderId(): String {
        return orderDataList.find {
            it.tickets.any { ticket -> ticket.mEventId == eventId }
        }?.order?.encodedOrderId ?: ""
    }

}
