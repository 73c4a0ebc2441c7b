/*
 * Fragment that hosts a web view for ticket add-ons. The page loads only after a fragment result
 * under the key addOnsInfo arrives with an event ID and country. The handler then attaches the
 * JavaScript bridge, sets the token cookie, and loads the upsell URL with a client built from
 * those values and the locale.
 */
package com.dranotix.tickets.event_tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.databinding.EventTicketsFragmentAddOnsViewBinding
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.getCookieByToken
import com.dranotix.tickets.util.loadPage

class EventTicketsAddOnsView : Fragment() {

    private lateinit var binding: EventTicketsFragmentAddOnsViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EventTicketsFragmentAddOnsViewBinding.inflate(inflater, container, false)
        val upsellWebViewURL = TmxGlobalConstants.UPSELL_WIDGET_URL


        // Each result that arrives repeats these steps on the same web view, adding the bridge
        // again and reloading the page.
        this.setFragmentResultListener("addOnsInfo") { _, bundle ->
            val eventId = bundle.getString("eventId")
            val country = bundle.getString("country")
            // Uses en_US when the fragment has no context.
            val locale = context?.let { LocaleHelper.getLocale(it) } ?: "en_US"

            binding.ticketsAddOnsWebview.apply {
                addJavascriptInterface(EventTicketsAddOnsJSInterface(requireActivity()), "android")
                // The cookie is set before loadPage so the page's requests can carry it.
                setupTokenCookie()
                loadPage(upsellWebViewURL, AddOnsWebViewClient(requireActivity(), eventId, country, locale))
            }
        }

        return binding.root
    }

    /**
     * Stores the token's cookie under the global cookie domain; without a context the value passed
     * to setCookie is null.
     */
    private fun setupTokenCookie() {
        val tokenCookie = context?.let {
            TokenManager.getInstance(it)
                .getCookieByToken("SOTC", EventSource.HOST)
        }

        CookieManager.getInstance().setCookie(
            TmxGlobalConstants.HOST_AM_DOMAIN_COOKIE,
            tokenCookie
        )
    }
}
