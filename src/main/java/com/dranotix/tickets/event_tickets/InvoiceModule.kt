/*
 * Builds a module card whose button opens the host's invoice page in a web view that carries a
 * session cookie. build stores the fragment, builds an SSO redirect URL and wires the button to
 * launch it through the given launcher. The invoice path and its query are Base64-encoded and
 * passed as a deeplink under the team-specific host URL. build must run before any other member,
 * because the helpers read the fragment it stores.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.CookieResolver
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.toBase64Encoded

/**
 * Invoice module that opens the invoice page in a web view.
 */
class InvoiceModule : TicketsSDKModule {

    private var intentActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Assigned only in build. generatedUrl and setMargins throw if they read it before then.
     */
    private lateinit var fragment: Fragment

    /**
     * Builds Invoice Module.
     *
     * @param fragment Fragment whose context is used to build the module.
     * @param intentActivityResultLauncher ActivityResultLauncher used to open the invoice web view.
     * @param eventSource Source of the event, passed to the web view.
     */


    fun build(
        fragment: Fragment,
        intentActivityResultLauncher: ActivityResultLauncher<Intent>,
        eventSource: EventSource?,
    ): ModuleBase {
        this.fragment = fragment
        this.intentActivityResultLauncher = intentActivityResultLauncher

        val context = fragment.requireContext()

        val memberId = UserInfoManager.getInstance(context).memberId
        // A null or blank member id adds nothing, while "42" adds "&memberId=42".
        val memberPath = (memberId.takeIf { !it.isNullOrBlank() }
            ?.let { "&memberId=${it}" }) ?: ""

        var suffix = "invoice?f_appview=true&f_appview_version=6&lang_code=${LocaleHelper.getLocaleForWeb(fragment.requireContext())}$memberPath"

        // Encoding the whole suffix keeps its own & and = characters from splitting the outer
        // deeplink query.
        var finalizedPath = suffix.toBase64Encoded()
        // The URL is fixed at build time, so the click listener keeps using the locale and member
        // id read here until the module is rebuilt.
        var redirectUrl = "${generatedUrl()}/sso?deeplink=$finalizedPath"

        val moduleBase = ModuleBase(context).apply {
            val titleText = resources.getString(R.string.tickets_view_invoice)
            setLeftButtonText(titleText)
            setMargins(this)
            // Each click wraps the redirect URL with the named host cookie and launches it through
            // the launcher passed to build.
            setLeftClickListener {
                intentActivityResultLauncher.launch(
                    cookieResolver.openWebWithCookie(
                        this.context,
                        TmxGlobalConstants.HOST_AM_DOMAIN_COOKIE,
                        redirectUrl,
                        COOKIE_NAME,
                        eventSource
                    )
                )
            }
        }
        return moduleBase
    }

    private fun generatedUrl(): String {
        // The team name is appended directly to the host constant, with no separator added here.
        return TmxGlobalConstants.HOST_AM_TICKETMASTER + CommonUtils.getTeamName(fragment.requireContext())
    }

    /**
     * Sets the top margin to zero on the external container, the header card and the first button,
     * and keeps their other margins. This requires the fragment to be hosted in an
     * AppCompatActivity that contains that container and uses margin layout params, or the casts
     * fail.
     */
    private fun setMargins(base: ModuleBase) {
        (fragment.context as AppCompatActivity).findViewById<LinearLayout>(R.id.tickets_tickets_external_module_container).layoutParams.run {
            (this as ViewGroup.MarginLayoutParams).setMargins(leftMargin, 0, rightMargin, bottomMargin)
        }
        base.findViewById<CardView>(R.id.tickets_module_header).layoutParams.run {
            (this as ViewGroup.MarginLayoutParams).setMargins(leftMargin, 0, rightMargin, bottomMargin)
        }
        base.firstButton.layoutParams.run {
            (this as ViewGroup.MarginLayoutParams).setMargins(leftMargin, 0, rightMargin, bottomMargin)
        }
    }

    /**
     * A single cookieResolver is shared by every InvoiceModule instance.
     */
    companion object {
        /**
         * Cookie name used in the web view.
         */
        private const val COOKIE_NAME = "amsotc"

        /**
         * @property cookieResolver Webview cookie handler.
         */
        internal val cookieResolver = CookieResolver()
    }
}
