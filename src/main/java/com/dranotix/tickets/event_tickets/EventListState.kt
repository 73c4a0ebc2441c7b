/*
 * Defines the closed set of states an event list can be in, each carrying only the data that state
 * needs. These cover loading, loaded or empty upcoming and past lists, an expired session, error
 * banners, refresh requests, tab counts and alert messages. Because the class is sealed, a `when`
 * over it can be exhaustive without an else branch.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.customui.ErrorBannerHelper
import com.dranotix.tickets.customui.TmxSnackbar
import com.dranotix.tickets.eventlist.TmxEventListModel

sealed class EventListState {
    data class DisplayProgress(val isLoading: Boolean) : EventListState()
    data class EventsLoaded(val events: EventsData) : EventListState()
    data class UpcomingEvents(val events: List<TmxEventListModel.EventInfo>) : EventListState()
    /**
     * These payload-free states are singletons, so they compare by identity.
     */
    object NoUpcomingEvents : EventListState()
    data class PastEvents(val events: List<TmxEventListModel.EventInfo>) : EventListState()
    object NoPastEvents : EventListState()
    object ShowExpiredSession : EventListState()
    object Reset : EventListState()
    /**
     * Data-class equality includes the callback, so two banners with different lambdas are never
     * equal.
     */
    data class DisplayErrorBanner(val errorType: ErrorBannerHelper.ErrorType, val statusCode: Int, val repeated: Boolean, val callback: (() -> Unit)) : EventListState()
    data class DisplayLongErrorBanner(val line1: String,
                                      val line2: String,
                                      val codeError: Double,
                                      val buttonType: TmxSnackbar.ButtonType,
                                      val vShift: Int) : EventListState()
    data class Events(val events: EventData) : EventListState()
    object CheckIfShowWebURL : EventListState()
    data class LoadInvites(val isEventsEmpty: Boolean) : EventListState()
    object LogLastUpdate : EventListState()
    /**
     * statusCode and error default to null, so only isEmpty is required.
     */
    data class ReportError(val isEmpty: Boolean, val statusCode: Int? = null, val error: String? = null) : EventListState()
    data class EventTabCounters(val upcomingEvents: Int, val pastEvents: Int) : EventListState()
    /**
     * Both refresh states carry the same params type; the distinct class lets a handler tell them
     * apart.
     */
    data class RefreshEventsList(val params: EventRefreshParams) : EventListState()
    data class ForceEventsRefresh(val params: EventRefreshParams) : EventListState()
    data class ProcessTMXAlertMessages(val messages: List<TmxAlertMessageResponseObject>?) : EventListState()
}
