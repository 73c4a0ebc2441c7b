/*
 * Builds a header-style ModuleBase whose left button, when tapped, dispatches a
 * more-ticket-actions click event into MoreTicketActionsFlow from the fragment's lifecycle scope.
 * build stores the fragment and result launcher that openWebView later reads, so build must run
 * first or the lateinit fields throw. openWebView assembles an SSO URL carrying a Base64-encoded
 * deeplink for this event, asks the cookie resolver for an Intent with the cookie attached, and
 * launches it through the stored launcher.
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
import androidx.lifecycle.lifecycleScope
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.common.isDeviceConnected
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.moreticketactions.MoreTicketActionsCookieResolver
import com.dranotix.tickets.moreticketactions.MoreTicketActionsEvent
import com.dranotix.tickets.moreticketactions.MoreTicketActionsFlow
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.toBase64Encoded
import kotlinx.coroutines.launch

class MoreTicketActionsModule(private val eventId: String) : TicketsSDKModule {
    private val cookieResolver = MoreTicketActionsCookieResolver()
    private lateinit var title: String
    private lateinit var fragment: Fragment
    private lateinit var intentActivityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Uses apply so the configuration runs on the new ModuleBase while
     * this@MoreTicketActionsModule reaches the outer fields; the top margins are zeroed before the
     * click listener is attached.
     */
    fun build(fragment: Fragment, intentActivityResultLauncher: ActivityResultLauncher<Intent>): ModuleBase =
        ModuleBase(fragment.requireContext()).apply {
            this@MoreTicketActionsModule.fragment = fragment
            this@MoreTicketActionsModule.intentActivityResultLauncher = intentActivityResultLauncher

            title = resources.getString(R.string.tickets_more_tickets_actions)
            setLeftButtonText(title)
            setMargins(this)

            setLeftClickListener {
                context.isDeviceConnected {
                    // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when
                    // the fragment's lifecycle is destroyed.
                    fragment.lifecycleScope.launch {
                        MoreTicketActionsFlow.dispatch(MoreTicketActionsEvent.OnMoreTicketActionsClicked)
                    }
                }
            }
        }

    fun openWebView() {
        // A null or blank member id yields an empty suffix; otherwise, for example, id 42 becomes
        // "&memberId=42".
        var memberId = UserInfoManager.getInstance(fragment.requireContext()).memberId?.takeIf { it.isNotBlank() }
        memberId = if (memberId != null) "&memberId=$memberId" else ""

        // Only the string template is Base64-encoded, since the member call binds tighter than +;
        // the SSO prefix and "deeplink=" stay plain.
        val url = generatedUrl() + "deeplink=" + "my-events/$eventId?flow=more-links&f_appview=true&f_appview_version=6&lang_code=${LocaleHelper.getLocaleForWeb(fragment.requireContext())}$memberId".toBase64Encoded()

        intentActivityResultLauncher.launch(
            cookieResolver.openWebWithCookie(
                fragment.requireContext(),
                TmxGlobalConstants.HOST_AM_DOMAIN_COOKIE,
                url,
                COOKIE_NAME
            )
        )
    }

    companion object {
        private const val COOKIE_NAME = "amsotc"
    }

    private fun generatedUrl() =
        TmxGlobalConstants.HOST_AM_TICKETMASTER +
            CommonUtils.getTeamName(fragment.requireContext()) +
            "/sso?"

    /**
     * Zeroes only the top margin of the activity's external module container, the header card and
     * the first button, keeping their left, right and bottom margins; fragment.context must be an
     * AppCompatActivity or the cast throws.
     */
    private fun setMargins(view: ModuleBase) {
        val layoutParams = (fragment.context as AppCompatActivity).findViewById<LinearLayout>(
            R.id.tickets_tickets_external_module_container
        ).layoutParams as ViewGroup.MarginLayoutParams

        layoutParams.setMargins(
            layoutParams.leftMargin,
            0,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )

        val headerLayoutParams = view.findViewById<CardView>(R.id.tickets_module_header)
            .layoutParams as ViewGroup.MarginLayoutParams

        headerLayoutParams.setMargins(
            headerLayoutParams.leftMargin,
            0,
            headerLayoutParams.rightMargin,
            headerLayoutParams.bottomMargin
        )

        val buttonLayoutParams = view.firstButton.layoutParams as ViewGroup.MarginLayoutParams

        buttonLayoutParams.setMargins(
            buttonLayoutParams.leftMargin,
            0,
            buttonLayoutParams.rightMargin,
            buttonLayoutParams.bottomMargin
        )
    }
}
