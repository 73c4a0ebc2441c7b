/*
 * Works as a (View) -> Unit click handler that starts, from the pager fragment, the intent built
 * by the cookie resolver.
 */
package com.dranotix.tickets.event_tickets

import android.net.Uri
import android.view.View
import com.dranotix.tickets.util.CookieResolver

/**
 * The manage-tickets button of a SportsXR event: opens the manage page with the fan's session
 * cookie set for the page's host.
 */
internal class SportsXRLeftClickListener(
    private val fragment: TmxTicketsPagerView,
    private val cookieResolver: CookieResolver,
    private val manageTicketsUri: Uri,
    private val manageTicketsUrl: String,
    private val cookieName: String?
) : (View) -> Unit {

    override fun invoke(view: View) {
        // A Uri without a host and a null cookie name both reach the resolver as empty strings;
        // the event source comes from the pager's presenter.
        fragment.startActivity(
            cookieResolver.openWebWithCookie(
                view.context,
                manageTicketsUri.host.orEmpty(),
                manageTicketsUrl,
                cookieName.orEmpty(),
                fragment.presenter.getEventSource()
            )
        )
    }
}
