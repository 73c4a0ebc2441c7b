/*
 * startLoadingList only starts the repository request. The caller must feed the returned body to
 * handleResponse, which parses it, saves the events to the local file, rebuilds the sorted
 * EventInfo list and hands the events to TmxTicketsPrefetcher. loadDataFromCache and
 * updateAllEvents rebuild the same list from the file instead, and updateEvent patches one entry
 * in memory only. eventInfoList stays empty until one of these has run. The refresh count, retry
 * flag and banner flag are plain state for callers, and nothing here acts on them.
 */
package com.dranotix.tickets.eventlist

import android.content.Context
import android.os.Parcelable
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.util.DateUtil
import kotlinx.parcelize.Parcelize

/**
 * Holds the member's event list: loads it through the repository, keeps the last list in the
 * local file so it can be shown offline or after an error, and counts refreshes for throttling.
 */
class TmxEventListModel(
    private val context: Context?,
    private val repoImpl: TmxEventListRepo,
    private val prefetchEnabled: Boolean,
    private val tmxListDataStorage: TmxListDataStorage<TmxEventListResponseBody.TmEvent>
) {

    private var events: List<TmxEventListResponseBody.TmEvent> = emptyList()
    /**
     * Always in sortEvents order when rebuilt; updateEvent swaps entries in place and keeps that
     * order.
     */
    private var eventInfoList: List<EventInfo> = emptyList()
    /**
     * Changed only through the three methods below; this class makes no decision from it.
     */
    private var refreshCount = 0
    /**
     * Like the refresh count, only stored here for callers.
     */
    private var alreadyRetried = false
    /**
     * Plain flag for callers; no method here reads or sets it.
     */
    var isErrorBannerShown = false

    fun getRefreshCount(): Int = refreshCount

    fun incrementRefreshCount() {
        refreshCount++
    }

    fun resetRefreshCount() {
        refreshCount = 0
    }

    fun getAlreadyRetried(): Boolean = alreadyRetried

    fun setAlreadyRetried(retried: Boolean) {
        alreadyRetried = retried
    }

    fun startLoadingList(listener: TmxNetworkRequestListener) {
        // Returns at once; the body reaches the listener, not this model.
        repoImpl.getEventList(listener)
    }

    /**
     * Takes a successful events.json body: the events replace the current ones and the cached file.
     */
    fun handleResponse(response: String?) {
        // A null parse result or null events give an empty list, which still overwrites the file
        // and clears the list.
        val tmEvents = TmxEventListResponseBody.fromJson(response)?.events ?: emptyList()
        setEvents(tmEvents)
        getMarketEventDetails(tmEvents)
    }

    fun setEvents(tmEvents: List<TmxEventListResponseBody.TmEvent>) {
        // The file then always holds the last list given here, empty ones included.
        tmxListDataStorage.storeLatestDataToLocalFile(tmEvents, TmxConstants.Events.EVENTLIST_SER_FILENAME)
        populateEventInfoList(tmEvents)
    }

    /**
     * Hands the events to the tickets prefetcher, which looks up orders for them and, when
     * prefetching is on, loads all their tickets in one request.
     */
    fun getMarketEventDetails(tmEvents: List<TmxEventListResponseBody.TmEvent>) {
        // Runs even when prefetching is off, so order lookups always follow the newest list.
        TmxTicketsPrefetcher.setEvents(tmEvents)
        if (prefetchEnabled && tmEvents.isNotEmpty()) {
            // A null context skips the prefetch silently.
            context?.let { TmxTicketsPrefetcher.prefetchTickets(it, tmEvents) }
        }
    }

    fun populateEventInfoList(tmEvents: List<TmxEventListResponseBody.TmEvent>) {
        events = tmEvents
        eventInfoList = sortEvents(tmEvents.map { EventInfo(it) })
    }

    fun getEventInfoList(): List<EventInfo> = eventInfoList

    /**
     * Returns the same list as getEventInfoList.
     */
    fun getProcessedEventInfoList(): List<EventInfo> = eventInfoList

    /**
     * The last list saved to the local file, or an empty list when there is none.
     */
    fun loadDataFromCache(): List<EventInfo> {
        // A missing file yields an empty list; either way any changes made with updateEvent are
        // discarded.
        populateEventInfoList(
            tmxListDataStorage.getLatestKnownDataFromLocalFile(TmxConstants.Events.EVENTLIST_SER_FILENAME)
                ?: emptyList()
        )
        // Returns the list just rebuilt, so it is in sortEvents order.
        return eventInfoList
    }

    /**
     * Replaces the entry of the same event (same source and id) with the updated one.
     */
    fun updateEvent(eventInfo: EventInfo?) {
        // A null update is ignored.
        eventInfo ?: return
        eventInfoList = eventInfoList.map {
            // Matches on both source and id; with no match the list is unchanged and nothing is
            // added.
            if (it.mSource == eventInfo.mSource && it.mEventId == eventInfo.mEventId) eventInfo else it
        }
    }

    /**
     * Reads the list again from the local file, which the tickets screens update.
     */
    fun updateAllEvents() {
        loadDataFromCache()
    }

    /**
     * Upcoming events first, soonest first; then past events, latest first. Events without a
     * date keep their order after the dated ones of their group.
     */
    internal fun sortEvents(list: List<EventInfo>): List<EventInfo> {
        // partition puts matches in its first part, so past events come first here.
        val (past, upcoming) = list.partition { it.mIsPastEvent }
        // Sorts by start time in milliseconds with undated events last: upcoming starts 500, 200
        // and none sort as 200, 500, none.
        val byStart = compareBy<EventInfo, Long?>(nullsLast()) { DateUtil.getEventStartDate(it.mEventDate)?.time }
        // Reverse order with undated events still last: past starts 200, 500 and none sort as 500,
        // 200, none.
        val latestFirst = compareBy<EventInfo, Long?>(nullsLast(reverseOrder())) { DateUtil.getEventStartDate(it.mEventDate)?.time }
        // Upcoming events always come before past ones, whatever their times; within each group
        // the stable sort keeps input order on ties.
        return upcoming.sortedWith(byStart) + past.sortedWith(latestFirst)
    }

    /**
     * One event as the list and the tickets screens show it, built from the events.json entry.
     * mEventId is the id the tickets of the event are asked for: the host id for host events, the
     * Archtics id otherwise.
     */
    @Parcelize
    data class EventInfo(
        var mEventId: String?,
        var mHostEventId: String?,
        var mArchticsEventId: String?,
        var tapEventId: String?,
        var deviceBindingId: String?,
        var mEventCode: String?,
        var mEventName: String?,
        var mEventTypeName: String?,
        var mEventDate: TmxEventListResponseBody.EventDate?,
        var mEventImageLink: String?,
        var mVenue: TmxEventListResponseBody.Venue?,
        var mEventVenue: String?,
        var mEventVenueId: String?,
        var mEventVenueDetails: String?,
        var mCountry: String?,
        var latitude: Float,
        var longitude: Float,
        var mArtistName: String?,
        var mArtistId: String?,
        var mIsPastEvent: Boolean,
        val mHostOrderIds: List<String>,
        val mHostOrders: List<TmxEventListResponseBody.HostOrder>?,
        var mSource: EventSource?,
        var eventStatus: String?,
        var mChangeStatus: String?,
        var mTicketCount: Int,
        var mTransferCount: Int,
        var mTransferSentCount: Int,
        var mTransferCompleteCount: Int,
        var mResaleCount: Int,
        var mResaleSoldCount: Int,
        var mThirdPartyResale: Boolean,
        var mF2FExchangeEnabled: Boolean,
        var mStreamingEvent: Boolean,
        var isSportXREvent: Boolean,
        var mUseTmtt: Boolean,
        var isSeriesChild: Boolean,
        var disableAddOns: Boolean,
        var mPromoterBranding: TmxEventListResponseBody.PromoterBranding?,
        var mHealthCheck: TmxEventListResponseBody.HealthCheck?,
        var ticketManagement: TmxEventListResponseBody.TicketManagement?
    ) : Parcelable {

        // Any source other than HOST, null included, takes mArchticsEventId. A missing venue or
        // geo location gives 0 for both coordinates. Every venue field is read null-safely, so a
        // missing venue leaves name, id, address and country null.
        constructor(event: TmxEventListResponseBody.TmEvent) : this(
            mEventId = if (event.source == EventSource.HOST) event.mHostEventId else event.mArchticsEventId,
            mHostEventId = event.mHostEventId,
            mArchticsEventId = event.mArchticsEventId,
            tapEventId = event.tapEventId,
            deviceBindingId = event.deviceBindingId,
            mEventCode = event.mEventCode,
            mEventName = event.mName,
            mEventTypeName = event.mEventTypeName,
            mEventDate = event.mEventDate,
            mEventImageLink = event.mEventImage?.eventImageUrl,
            mVenue = event.mVenue,
            mEventVenue = event.mVenue?.venueName,
            mEventVenueId = event.mVenue?.venueId,
            mEventVenueDetails = event.mVenue?.venueAddress,
            mCountry = event.mVenue?.address?.country,
            latitude = event.mVenue?.geoLocation?.latitude ?: 0f,
            longitude = event.mVenue?.geoLocation?.longitude ?: 0f,
            mArtistName = event.mAttraction?.mName,
            mArtistId = event.mAttraction?.mId,
            mIsPastEvent = event.mPastEvent,
            mHostOrderIds = event.getEventOrderIds(),
            mHostOrders = event.mHostOrders,
            mSource = event.source,
            eventStatus = event.mEventStatus,
            mChangeStatus = event.mChangeStatus,
            mTicketCount = event.mTicketCount,
            mTransferCount = event.mTransferCount,
            mTransferSentCount = event.mTransferSentCount,
            mTransferCompleteCount = event.mTransferCompleteCount,
            mResaleCount = event.mResaleCount,
            mResaleSoldCount = event.mResaleSoldCount,
            mThirdPartyResale = event.mThirdPartyResale,
            mF2FExchangeEnabled = event.mF2FExchangeEnabled,
            mStreamingEvent = event.streamingEvent,
            isSportXREvent = event.isSportXREvent,
            mUseTmtt = event.useTmtt,
            isSeriesChild = event.seriesChild,
            disableAddOns = event.disableAddOn,
            mPromoterBranding = event.mPromoterBranding,
            mHealthCheck = event.mHealthCheck,
            ticketManagement = event.ticketManagement
        )
    }
}
