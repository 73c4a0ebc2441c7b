/*
 * Maps an event-list TmEvent into the Event model by copying most fields directly and deriving the
 * rest from the event's own getters.
 */
package com.dranotix.tickets.util

import com.dranotix.tickets.Event
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody

/**
 * isHostEvent is true only when source is EventSource.HOST, so every other source maps to false.
 * url is null whenever ticketManagement is null. Host order infos and order ids come from two
 * separate getters.
 */
internal fun TmxEventListResponseBody.TmEvent.toPresenceEvent(): Event = Event(
    identifier = eventId,
    uniqueIdentifier = getTapEventId(),
    hostIdentifier = getHostEventId(),
    name = getEventName(),
    imageInfo = mEventImage,
    url = this.ticketManagement?.manageUrl,
    code = mArchticsEventCode,
    status = this.getEventStatus(),
    color = this.mColor,
    dateInfo = this.getEventDate(),
    isPastEvent = isPastEvent(),
    isHostEvent = source == EventSource.HOST,
    isSeriesChild = isSeriesChild(),
    isStreaming = isStreamingEvent(),
    isSportXREvent = isSportXREvent,
    promoterBranding = mPromoterBranding,
    healthCheck = mHealthCheck,
    venue = mVenue,
    attraction = mAttraction,
    hostOrderInfos = getHostOrders(),
    hostOrderIDs = getEventOrderIds(),
    ticketCount = mTicketCount,
    isF2FExchangeEnabled = isF2FExchangeEnabled(),
    ticketManagement = ticketManagement,
)
