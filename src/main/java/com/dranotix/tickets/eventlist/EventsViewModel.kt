/*
 * Drives the event list screen by reacting to refresh requests on a shared state bus, throttling
 * repeated refreshes, loading events from the network or from cache, and publishing the results
 * back to the same bus as upcoming and past lists. The init block subscribes to three flows: list
 * states, invite events and accept-ticket results. Invite events and accept-ticket results are
 * handed to per-item handler objects. Network results return through NetworkHelper's listener to
 * job and action objects that call back into this ViewModel. A game day URL is exposed through
 * LiveData when the manager allows it.
 */
package com.dranotix.tickets.eventlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.customui.ErrorBannerHelper
import com.dranotix.tickets.customui.TmxSnackbar
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.event_tickets.EventData
import com.dranotix.tickets.event_tickets.EventListBusManager
import com.dranotix.tickets.event_tickets.EventListState
import com.dranotix.tickets.event_tickets.EventRefreshParams
import com.dranotix.tickets.event_tickets.EventsData
import com.dranotix.tickets.event_tickets.EventsScreenType
import com.dranotix.tickets.event_tickets.modules.InvitesBusManager
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkUtil
import com.dranotix.tickets.newarchitecture.gameday.GameDayManager
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.tickets.transfer.inapp.details.domain.interactors.GetEventDetails
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.AreInvitesBeingAccepted
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.GetInvites
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.RemoveInvite
import com.dranotix.tickets.util.Log
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class EventsViewModel(
    internal val model: TmxEventListModel,
    internal val dataStorage: TmxListDataStorage<TmxEventListResponseBody.TmEvent>,
    internal val eventListBusManager: EventListBusManager,
    internal val invitesBusManager: InvitesBusManager,
    internal val interactors: InteractorParams,
    private val subscribeAcceptTicket: SubscribeAcceptTicket,
    internal val configManager: ConfigManager,
    private val gameDayManager: GameDayManager = GameDayManager.getInstance()
) : ViewModel() {

    /**
     * The ViewModel both collects this flow and writes to it through setState, so the bus serves
     * as input for refresh requests and as output for the screen states it produces.
     */
    internal val eventsState: SharedFlow<EventListState> = eventListBusManager.state
    private val _gameDayObservable = MutableLiveData<String>()
    val gameDayObservable: LiveData<String>
        get() = _gameDayObservable

    internal val networkHelper = NetworkHelper()

    data class InteractorParams(
        val getInvites: GetInvites,
        val removeInvite: RemoveInvite,
        val areInvitesBeingAccepted: AreInvitesBeingAccepted,
        val getEventDetails: GetEventDetails,
        val acceptTicket: AcceptTicket
    )

    init {
        // Observe event state changes
        viewModelScope.launch {
            // With collectLatest, a newly arriving state cancels a still-running handler for the
            // previous one at its next suspension point.
            eventsState.collectLatest {
                // Only the two refresh states are handled here. States this class emits itself,
                // such as EventsLoaded or DisplayProgress, fall into the empty branch, so emitting
                // them does not loop back into a refresh.
                when (it) {
                    is EventListState.RefreshEventsList -> refreshEventList(it.params)
                    is EventListState.ForceEventsRefresh -> forceEventsRefresh(it.params)
                    else -> {}
                }
            }
        }
        viewModelScope.launch {
            // Each invite event gets a fresh handler instance, which is invoked as a function with
            // the event.
            invitesBusManager.events.collectLatest { InvitesEventsHandler(this@EventsViewModel)(it) }
        }
        viewModelScope.launch {
            subscribeAcceptTicket().collectLatest { AcceptTicketResultHandler(this@EventsViewModel)(it) }
        }
    }

    /** Filter out upcoming events and past events from event list
     *
     *  @param eventInfoList: input event list without any grouping
     */
    internal fun displayData(eventInfoList: List<TmxEventListModel.EventInfo>) {
        // The work runs in a launched coroutine, so the loaded state is published after
        // displayData has already returned.
        viewModelScope.launch {
            // Each event lands in exactly one of the two lists, chosen by its mIsPastEvent flag.
            val upcomingEvents = getEventsFilteredBy(eventInfoList, EventsScreenType.UPCOMING)
            val upcomingEventData = EventData(upcomingEvents, EventsScreenType.UPCOMING)
            val pastEvents = getEventsFilteredBy(eventInfoList, EventsScreenType.PAST)
            val eventsData = EventsData(
                upcomingEventData,
                EventData(pastEvents, EventsScreenType.PAST)
            )
            val loadedState = EventListState.EventsLoaded(eventsData)
            eventListBusManager.setState(loadedState)
            // Only the upcoming events decide the game day check. When it fails, the LiveData
            // keeps whatever value it held before.
            if (gameDayManager.shouldShowGameDay(upcomingEventData)) {
                _gameDayObservable.value = gameDayManager.getGameDayUrl()
            }
        }
    }

    private fun getEventsFilteredBy(
        eventInfoList: List<TmxEventListModel.EventInfo>,
        eventsType: EventsScreenType
    ): List<TmxEventListModel.EventInfo> {
        val isTypeUpcoming = eventsType == EventsScreenType.UPCOMING
        // For UPCOMING, isTypeUpcoming is true and events with mIsPastEvent false are kept. For
        // PAST the comparison flips and only events with mIsPastEvent true remain.
        return eventInfoList.filter { event -> event.mIsPastEvent != isTypeUpcoming }
    }

    /** Load events including a long error banner display when at refresh limit.
     *
     *  @param params: State variables from view handler.
     */
    private suspend fun refreshEventList(params: EventRefreshParams) {
        with(params) {
            // When offline, the refresh count and banner flag stay untouched. The spinner is
            // stopped and a no-connection banner is shown instead.
            if (isDeviceConnected) {
                when {
                    // This case only hides the progress indicator and returns, without loading or
                    // counting a refresh.
                    regetMemberInfoIfDirty -> {
                        viewModelScope.launch {
                            eventListBusManager.setState(EventListState.DisplayProgress(false))
                        }
                        return
                    }
                    // The first refresh (count 0) skips this branch and loads at once. After one
                    // refresh the window is one minute; after two or more it is five. Example:
                    // count 2 with the last update 90 s ago gives 90000 < 300000, so the banner
                    // shows and no load happens.
                    model.getRefreshCount() > 0 -> {
                        val currentTimeMillis = System.currentTimeMillis()
                        var timeLimit = ONE_MINUTE_MILLIS
                        // Wait 5 minutes after more than one refresh
                        if (model.getRefreshCount() > 1) {
                            timeLimit = FIVE_MINUTES_MILLIS
                        }
                        val timeSinceLastRefresh = currentTimeMillis - lastUpdated
                        // This value is only logged. It uses integer division, so 300000 / 1000
                        // logs 300 seconds.
                        val refreshLimit = timeLimit / REFRESH_LIMIT_SECONDS
                        Log.d(
                            TAG, "Refresh limit: $refreshLimit seconds. " +
                                "Time since last update: ${timeSinceLastRefresh / LAST_UPDATE_SECONDS} seconds"
                        )
                        if (timeSinceLastRefresh < timeLimit) {
                            showErrorBannerForListRefresh(this, timeSinceLastRefresh)
                            return
                        }
                    }
                }
                // Getting past the throttle clears the banner flag, so the next throttled attempt
                // can show its banner again. The count is raised before loading, which tightens
                // the window for the following refresh.
                model.isErrorBannerShown = false
                model.incrementRefreshCount()
                loadEvents()
            } else {
                viewModelScope.launch {
                    eventListBusManager.setState(EventListState.DisplayProgress(false))
                }
                displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_NO_CONNECTION, 0)
            }
        }
    }

    private fun showErrorBannerForListRefresh(params: EventRefreshParams, timeSinceLastRefresh: Long) {
        // The banner appears at most once until a refresh passes the throttle and resets the flag.
        if (!model.isErrorBannerShown) {
            val intervalTimeText = params.makeIntervalTimeText(timeSinceLastRefresh)
            val bannerLine1 = params.bannerLine1(intervalTimeText)
            viewModelScope.launch {
                eventListBusManager.setState(
                    EventListState.DisplayLongErrorBanner(
                        bannerLine1,
                        params.bannerLine2,
                        0.0,
                        TmxSnackbar.ButtonType.BUTTON_OK,
                        0
                    )
                )
                // The progress indicator is hidden after the banner state, because no load follows
                // this path.
                model.isErrorBannerShown = true
                eventListBusManager.setState(EventListState.DisplayProgress(false))
            }
        }
    }

    /** Force event list to refresh bypassing any throttle limits.
     *
     *  @param params: State variables from view handler.
     */
    private suspend fun forceEventsRefresh(params: EventRefreshParams) {
        // Resetting the count makes the throttle branch in refreshEventList skip. The load then
        // proceeds unless the device is offline or regetMemberInfoIfDirty is set, and it leaves
        // the count at 1 afterwards.
        model.resetRefreshCount()
        refreshEventList(params)
    }

    /**
     * The model applies the change first, then the whole list is split and republished.
     */
    fun updateEvent(eventInfo: TmxEventListModel.EventInfo?) {
        model.updateEvent(eventInfo)
        displayData(model.getEventInfoList())
    }

    fun updateAllEvents() {
        model.updateAllEvents()
        displayData(model.getEventInfoList())
    }

    /** Execute a new request to the server to load list data.
     *
     * This method checks for device connection and displays an error banner if no connection.
     */
    fun loadEvents() {
        // The progress and Reset states are emitted from a launched coroutine, while the load
        // below starts synchronously on the calling thread.
        viewModelScope.launch {
            eventListBusManager.setState(EventListState.DisplayProgress(true))
            eventListBusManager.setState(EventListState.Reset)
        }
        // Offline, cached events take the same onFinishedLoading path that network results use.
        if (!TmxNetworkUtil.isDeviceConnected()) {
            displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_NO_CONNECTION, 0)
            networkHelper.apply {
                val cachedEventInfoList = model.loadDataFromCache()
                onFinishedLoading(cachedEventInfoList)
            }
        } else {
            // Online, the results arrive later through the helper's listener callbacks.
            model.startLoadingList(networkHelper.mEventsListener)
        }
        viewModelScope.launch {
            // CheckIfShowWebURL is emitted on both paths, after loading has been started.
            eventListBusManager.setState(EventListState.CheckIfShowWebURL)
        }
    }

    /**
     * The banner's retry action calls loadEvents directly, so a retry skips the refresh throttle
     * in refreshEventList.
     */
    internal fun displayErrorBanner(errorType: ErrorBannerHelper.ErrorType, statusCode: Int) {
        viewModelScope.launch {
            eventListBusManager.setState(
                    EventListState.DisplayErrorBanner(
                            errorType,
                            statusCode,
                            model.getAlreadyRetried(),
                            { loadEvents() }
                    )
            )
        }
    }

    /**
     * The processing is delegated to a job object that receives this ViewModel and the possibly
     * null list.
     */
    internal suspend fun showErrorAlerts(alertMessages: List<TmxAlertMessageResponseObject>?) {
        ProcessAlertMessagesJob(this, alertMessages).run()
    }

    internal suspend fun showLatestKnownDataMissing() {
        ReportErrorJob(this).run()
    }

    // region: Sub classes

    inner class NetworkHelper {

        /**
         * The listener receives both the ViewModel and this helper, so its callbacks can reach the
         * helper methods below.
         */
        val mEventsListener: TmxNetworkRequestListener = NetworkHelperEventsListener(this@EventsViewModel, this)

        internal fun onExpiredSession() {
            viewModelScope.launch {
                ExpiredSessionAction(this@EventsViewModel).run()
            }
        }

        internal fun loadErrorFragment(statusCode: Int, error: String?) {
            viewModelScope.launch {
                // A null error is passed on as an empty string.
                LoadErrorFragmentJob(this@EventsViewModel, statusCode, error.orEmpty()).run()
            }
        }

        fun onFinishedLoading(data: List<TmxEventListModel.EventInfo>) {
            viewModelScope.launch {
                FinishedLoadingAction(this@EventsViewModel, data).run()
            }
        }

        internal fun sendEventsToPresenceOrderDelegate(tmEventList: List<TmxEventListResponseBody.TmEvent>?) {
            // Events are forwarded only when an order delegate is registered and the list has at
            // least one event.
            TicketsSDKSingleton.orderDelegate?.let { orderDelegate ->
                if (!tmEventList.isNullOrEmpty()) {
                    orderDelegate.didUpdateEvents(tmEventList)
                }
            }
        }

        internal fun getEventsByResponse(data: String?): List<TmxEventListResponseBody.TmEvent> {
            // Both a null parse result and a null events field produce an empty list.
            val tmEvents = TmxEventListResponseBody.fromJson(data)
            return tmEvents?.events ?: emptyList()
        }
    }

    /**
     * The factory returns the one instance it was built with, whatever class is requested, through
     * an unchecked cast.
     */
    class Factory(private val viewModel: EventsViewModel) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }
    // endregion

    companion object {
        private const val ERROR_STATUS_CODE = 401
        private const val TAG = "EventsViewModel"
        private const val ONE_MINUTE_MILLIS = 60000L
        private const val FIVE_MINUTES_MILLIS = 300000L
        /**
         * This divisor is a Double, so the logged time since the last update keeps fractional
         * seconds, for example 90500 ms logs as 90.5.
         */
        private const val LAST_UPDATE_SECONDS = 1000.0
        private const val REFRESH_LIMIT_SECONDS = 1000
        private const val ERROR_UPSTREAM_REQUEST_TIMEOUT = 504
    }
}
