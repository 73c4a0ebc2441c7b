/*
 * Receives the results of the event list network request and routes them on. A response is handled
 * by the model, a last-update state is posted, the events are sent to the presence order delegate,
 * and the model's list goes to onFinishedLoading. Errors are split by status code. Codes -1 and -2
 * and gateway timeout load the error fragment, and 401 takes the expired-session path. Any other
 * code shows server alert messages, an error banner and cached events from the local file, then
 * finishes loading.
 */
package com.dranotix.tickets.eventlist

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.customui.ErrorBannerHelper
import com.dranotix.tickets.event_tickets.EventListState
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.util.Log
import kotlinx.coroutines.launch
import java.net.HttpURLConnection

internal class NetworkHelperEventsListener(private val viewModel: EventsViewModel, private val helper: EventsViewModel.NetworkHelper): TmxNetworkRequestListener {

        override fun onResponse(response: String?) {
            Log.d("EventsViewModel", "onResponse() called with: response = [$response]")
            viewModel.model.handleResponse(response)
            viewModel.viewModelScope.launch { viewModel.eventListBusManager.setState(EventListState.LogLastUpdate) }
            // The raw response is parsed again by the helper for the delegate, separately from the
            // model's handling above.
            helper.sendEventsToPresenceOrderDelegate(helper.getEventsByResponse(response!!))

            val eventList = viewModel.model.getEventInfoList()
            helper.onFinishedLoading(eventList)
        }

        override fun onError(statusCode: Int, error: String?) {
            Log.d("EventsViewModel", "onError() called with: statusCode = [$statusCode], error = [$error]")
            when {
                statusCode == -2
                        || statusCode == -1
                        || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> helper.loadErrorFragment(
                    statusCode,
                    error
                )
                statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ->
                    helper.onExpiredSession()
                else -> {
                    try {
                        // If Gson returns null, as it does for a null error string, the alerts are
                        // skipped but the banner and cache fallback below still run.
                        val errorMessageBody = Gson().fromJson(error, TmxEventListErrorResponseBody::class.java)
                        if (errorMessageBody != null) {
                            val alertMessages = errorMessageBody.alertMessages
                            viewModel.viewModelScope.launch { viewModel.showErrorAlerts(alertMessages) }
                        }
                    } catch (e: Exception) {
                        // The return ends onError here, so no banner or cached data follows a body
                        // that fails to parse.
                        helper.loadErrorFragment(statusCode, error)
                        return
                    }
                    viewModel.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_GET_EVENTS_FAILED, statusCode)
                    // Falls back to the last list saved in the local file. When found, it fills
                    // the model and goes to the delegate; otherwise a missing-data message is
                    // shown.
                    val latestKnownData = viewModel.dataStorage.getLatestKnownDataFromLocalFile(TmxConstants.Events.EVENTLIST_SER_FILENAME)
                    if (latestKnownData != null) {
                        viewModel.model.populateEventInfoList(latestKnownData)
                        helper.sendEventsToPresenceOrderDelegate(latestKnownData)
                    } else {
                        viewModel.viewModelScope.launch { viewModel.showLatestKnownDataMissing() }
                    }
                    // The list is read from the model again, so with no cached data it passes
                    // whatever the model already holds.
                    val eventsList = viewModel.model.getEventInfoList()
                    helper.onFinishedLoading(eventsList)
                }
            }
        }
    }
