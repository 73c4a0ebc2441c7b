/*
 * Plain value holder for one event's data, using the order, date and venue types nested in
 * TmxEventListResponseBody. Only isSeriesChild is non-null. As a data class, its equality, hashing
 * and copy cover all thirteen fields.
 */
package com.dranotix.tickets.eventlist

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class PSDKEvent(
    val tapEventId: String?,
    val mHostOrders: List<TmxEventListResponseBody.HostOrder>?,
    val isSeriesChild: Boolean,
    val mEventName: String?,
    val mEventDate: TmxEventListResponseBody.EventDate?,
    val mEventVenue: String?,
    val mEventVenueDetails: String?,
    val mHostEventId: String?,
    val eventStatus: String?,
    val mVenue: TmxEventListResponseBody.Venue?,
    val mEventTypeName: String?,
    val mChangeStatus: String?,
    val mEventCode: String?
)
