/*
 * Builds a ticket view from TicketImageData: the data constructor inflates the image layout into
 * this view, loads the event image when one is given, then passes the name, description, streaming
 * flag and third-party order state to base-class display methods. The attribute-based constructors
 * skip this setup and inflate nothing.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.dranotix.tickets.R
import com.dranotix.tickets.util.loadWithPicasso

class TicketImage : BaseTicketImage {

  constructor(context: Context, ticketImageData: TicketImageData) : super(context) {
    init(ticketImageData)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  private fun init(ticketImageData: TicketImageData) {
    // Inflation must come first, since showEventImage looks up its ImageView inside this layout.
    inflate(context, R.layout.tickets_fragment_ticket_include_image, this)
    ticketImageData.eventImage?.let {
      showEventImage(it)
    }
    showEventDetails(ticketImageData.eventName, ticketImageData.eventDescription,
      ticketImageData.isStreamingEvent)
    showOverlayForState(ticketImageData.thirdPartyOrderState)
  }

  private fun showEventImage(imageLink: String) {
    val imageView = findViewById<ImageView>(R.id.tickets_iv_event_image)
    imageView?.loadWithPicasso(imageLink, R.drawable.tickets_placeholder_event_image)
  }
}
