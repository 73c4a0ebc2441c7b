/*
 * Builds an Intent that opens a web page for an event action flow, using an SSO URL whose deeplink
 * is Base64-encoded and a cookie attached by a CookieResolver shared across all instances.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.CookieResolver
import com.dranotix.tickets.util.LocaleHelper
import com.dranotix.tickets.util.toBase64Encoded

class NAMWebPageSettings(
    private val context: Context,
    private val eventSource: EventSource?
) {
    private val client: String = CommonUtils.getTeamName(context)
    /**
     * Depends on client being initialised on the line above, because getHostAMEndpoint reads it
     * during construction.
     */
    private val baseURl = getHostAMEndpoint() + client + "/sso?"

    fun openWebWithCookie(eventId: String, postingId: String? = null, flow: NAMFlow): Intent {

        var memberId = UserInfoManager.getInstance(context).memberId?.takeIf { it.isNotBlank() }
        memberId = if (memberId != null) "&memberId=$memberId" else ""

        // Example: flow SELL with postingId p1, event E1 and locale fr-CA gives
        // fr-ca/my-events/E1?flow=sell&postingId=p1&f_appview=true... before the whole
        // parenthesised deeplink is encoded.
        val url = baseURl + "deeplink=" +
            ( appendFrenchLocaleIfNeeded() + "my-events/$eventId?flow=" +
                appendPostingIdIfNeeded(flow.action, postingId) + "&f_appview=true&f_appview_version=6&lang_code=${LocaleHelper.getLocaleForWeb(context)}$memberId"
            ).toBase64Encoded()

        return cookieResolver.openWebWithCookie(
            context,
            TmxGlobalConstants.HOST_AM_DOMAIN_COOKIE,
            url,
            COOKIE_NAME,
            eventSource
        )
    }

    private fun appendPostingIdIfNeeded(flow: String, postingId: String?): String {
        return if (postingId != null) "$flow&postingId=$postingId" else flow
    }

    private fun appendFrenchLocaleIfNeeded(): String {
        // Compares ignoring case, so fr-ca and FR-CA also add the prefix.
        return if (LocaleHelper.getLocaleForWeb(context).equals("fr-CA", true)) "fr-ca/" else ""
    }

    private fun getHostAMEndpoint(): String {
        // A case-insensitive substring match of IOMEDIA_CLIENT in the team name picks the
        // HOST_AM_TICKETMASTER constant; other clients use the production endpoint getter.
        val islandTeam = client.contains(IOMEDIA_CLIENT, true)
        return if (islandTeam) TmxGlobalConstants.HOST_AM_TICKETMASTER else TmxGlobalConstants.getHostAmTicketmasterProdEndpoint()
    }

    enum class NAMFlow(val action: String) {
        TRANSFER("transfer"),
        SELL("sell"),
        SEAT_UPGRADE("seatupgrade"),
        EDIT_LISTING("editListing"),
        CANCEL_POSTING("cancelPosting")
    }

    companion object{
        private const val COOKIE_NAME = "amsotc"
        private const val IOMEDIA_CLIENT = "iomedia3"

        private val cookieResolver = CookieResolver()
    }
}
