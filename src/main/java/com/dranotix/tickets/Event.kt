/*
 * Holds one event's details as a flat, immutable value whose nested parts reuse the event-list
 * response body's image, date, venue, attraction, host order and ticket-management types.
 */
package com.dranotix.tickets

import com.dranotix.tickets.eventlist.TmxEventListResponseBody

/**
 * Every property is nullable with no default, so each argument must be passed, possibly null, and
 * checked for null on read; generated equality and copy cover all of them.
 */
data class Event (
    val identifier: String?,
    val uniqueIdentifier: String?,
    val hostIdentifier: String?,
    val name: String?,
    val imageInfo: TmxEventListResponseBody.EventImage?,
    val url: String?,
    val code: String?,
    val status: String?,
    val color: String?,
    val dateInfo: TmxEventListResponseBody.EventDate?,
    val isPastEvent: Boolean?,
    val isHostEvent: Boolean?,
    val isSeriesChild: Boolean?,
    val isStreaming: Boolean?,
    val isSportXREvent: Boolean?,
    val promoterBranding: TmxEventListResponseBody.PromoterBranding?,
    val healthCheck: TmxEventListResponseBody.HealthCheck?,
    val venue: TmxEventListResponseBody.Venue?,
    val attraction: TmxEventListResponseBody.Attraction?,
    val hostOrderInfos: List<TmxEventListResponseBody.HostOrder>?,
    val hostOrderIDs: List<String>?,
    val ticketCount: Int?,
    val isF2FExchangeEnabled: Boolean?,
    val ticketManagement: TmxEventListResponseBody.TicketManagement?
)
