/*
 * Base view for ticket images whose subclasses supply a layout with the ids looked up here. Each
 * method finds its views by id on every call and uses safe calls, so a layout lacking an id simply
 * skips that view. showEventDetails fills the title and description and can add a live-stream
 * icon. showOverlayForState reveals the state overlay with an icon chosen from the order state.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranotix.tickets.R

abstract class BaseTicketImage: ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    /**
     * A null streamingEvent counts as not streaming. This method only sets the icon; it does not
     * clear one set earlier.
     */
    fun showEventDetails(eventName: String?, description: String?, streamingEvent: Boolean?) {
        val eventTitleView = findViewById<TextView>(R.id.tickets_view_title_bar)
        val eventDescriptionView = findViewById<TextView>(R.id.tickets_view_description_bar)
        eventTitleView?.text = eventName
        eventDescriptionView?.text = description

        // Attach Video Icon if stream event
        if (streamingEvent == true) {
            // The arguments are start, top, end and bottom, so the icon sits at the end of the
            // title and 0 leaves the other sides empty.
            eventTitleView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tickets_icon_live_stream, 0)
        }
    }

    /**
     * A null state returns early and leaves the overlay's visibility unchanged.
     */
    fun showOverlayForState(thirdPartyOrderState: TmxSingleTicketPresenter.ThirdPartyOrderState?) {
        if (thirdPartyOrderState == null) {
            return
        }
        val imageRes = getImageForOverlayState(thirdPartyOrderState)
        val ticketStateOverlay = findViewById<FrameLayout>(R.id.tickets_fl_ticket_state_overlay)
        // Both the container and the image are made visible, since either may start hidden in the
        // layout.
        ticketStateOverlay?.visibility = View.VISIBLE
        val ticketStateImg = findViewById<ImageView>(R.id.tickets_iv_ticket_state)
        ticketStateImg?.setImageResource(imageRes)
        ticketStateImg?.visibility = View.VISIBLE
    }

    private fun getImageForOverlayState(thirdPartyOrderState: TmxSingleTicketPresenter.ThirdPartyOrderState): Int =
        when (thirdPartyOrderState) {
            TmxSingleTicketPresenter.ThirdPartyOrderState.POSTED -> R.drawable.tickets_posted_icon_circle
            TmxSingleTicketPresenter.ThirdPartyOrderState.SENT -> R.drawable.tickets_send_icon_circle
            TmxSingleTicketPresenter.ThirdPartyOrderState.COMPLETED -> R.drawable.tickets_sent_icon_circle
            TmxSingleTicketPresenter.ThirdPartyOrderState.THIRD_PARTY_NOTIFICATION -> R.drawable.tickets_broken_third_party_ticket_state
            TmxSingleTicketPresenter.ThirdPartyOrderState.THIRD_PARTY_DELAYED -> R.drawable.tickets_broken_third_party_delayed
            TmxSingleTicketPresenter.ThirdPartyOrderState.THIRD_PARTY_CONFIRMED -> R.drawable.tickets_icon_confirmed_ticket
            TmxSingleTicketPresenter.ThirdPartyOrderState.ERROR -> R.drawable.tickets_icon_voided_ticket
        }
}
