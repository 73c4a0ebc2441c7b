package com.dranotix.tickets.util

import com.dranotix.tickets.Event
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody

/**
 * Maps a list-response event onto the public Event model. isHostEvent is derived from the source,
 * and manageTicketsURL is null whenever ticketManagement is null.
 */
internal fun TmxEventListResponseBody.TmEvent.toPresenceEvent(): Event = Event(
    eventId = eventId,
    tapEventId = tapEventId,
    hostEventId = hostEventId,
    eventName = eventName,
    eventImage = mEventImage,
    manageTicketsURL = this.ticketManagement?.manageUrl,
    archticsEventCode = mArchticsEventCode,
    eventStatus = this.eventStatus,
    colorHex = this.mColor,
    date = this.eventDate,
    isPastEvent = isPastEvent,
    isHostEvent = source == EventSource.HOST,
    isSeriesChild = isSeriesChild,
    isStreamingEvent = isStreamingEvent,
    isSportXREvent = isSportXREvent,
    promoterBranding = mPromoterBranding,
    healthCheck = mHealthCheck,
    venue = mVenue,
    attraction = mAttraction,
    hostOrders = hostOrders,
    eventOrderIds = eventOrderIds,
    ticketCount = mTicketCount,
    isF2FExchangeEnabled = isF2FExchangeEnabled,
    ticketManagement = ticketManagement,
)
