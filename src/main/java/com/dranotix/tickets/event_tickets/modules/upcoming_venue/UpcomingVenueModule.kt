/*
 * Builds a ticket-screen card for an upcoming venue. It inflates a concession-image header and
 * hides its four text views so only the image shows. It then applies ImageOverride to that image
 * and wires two buttons that each open a fixed web page in a web view. Call build() once per card;
 * the caller displays the returned ModuleBase.
 */
package com.dranotix.tickets.event_tickets.modules.upcoming_venue

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.ModuleBase
import com.dranotix.tickets.event_tickets.TicketsSDKModule
import com.dranotix.tickets.util.TmxWebUriHelper

class UpcomingVenueModule(private val context: Context) : TicketsSDKModule {

    fun build(): ModuleBase {
        val base = ModuleBase(context)

        val header: View = base.setHeader(R.layout.tickets_venue_concession_image)
        header.findViewById<View>(R.id.tickets_tv_food).visibility = View.GONE
        header.findViewById<View>(R.id.tickets_tv_merch).visibility = View.GONE
        header.findViewById<View>(R.id.tickets_tv_experiences).visibility = View.GONE
        header.findViewById<View>(R.id.tickets_tv_at_your_fingertips).visibility = View.GONE

        // The cast throws ClassCastException if the layout's view with this id is not an
        // ImageView.
        ModuleBase.ImageOverride(R.drawable.upcomingvenue, 0.5f).override(header.findViewById(
                R.id.tickets_iv_venue_consession) as ImageView)

        base.setLeftButtonText(base.context.getString(R.string.tickets_upcoming_venue_info))
        base.setLeftClickListener {
            base.context.startActivity(TmxWebUriHelper.openWebUriWebView(base.context,
                    "https://venue.example/policies-faq"))
        }

        base.setRightButtonText(base.context.getString(R.string.tickets_upcoming_venue_360))
        base.setRightClickListener {
            base.context.startActivity(TmxWebUriHelper.openWebUriWebView(base.context,
                    "https://venue360.example/web/index.html"))
        }

        return base
    }
}
