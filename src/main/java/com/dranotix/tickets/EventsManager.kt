/*
 * Loads the event list through the event-list repository and reports it to a listener supplied by
 * the caller. getEvents stores that listener, then hands the repository one shared network
 * listener. Its onResponse parses the body in handleResponse, and its onError forwards the
 * message; both go through the stored listener, so getEvents must run before any callback arrives.
 */
package com.dranotix.tickets

import android.content.Context
import android.text.TextUtils
import com.dranotix.tickets.eventlist.TmxEventListRepo
import com.dranotix.tickets.eventlist.TmxEventListRepoImpl
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.util.Log

class EventsManager(val mContext: Context) {

    private lateinit var eventsListener : EventsListener
        private val TAG = EventsManager::class.java.simpleName
    private val eventListRepo: TmxEventListRepo = TmxEventListRepoImpl(mContext, TmxNetworkRequestQueue.getInstance(mContext))
    private val mEventsNetworkListener: TmxNetworkRequestListener = object :
            TmxNetworkRequestListener {
        override fun onResponse(response: String?) {
            Log.d(TAG, "onResponse() called with: response = [$response]")
            handleResponse(response)
        }

        override fun onError(statusCode: Int, error: String?) {
            Log.d(TAG, "onError() called with: statusCode = [$statusCode], error = [$error]")
            // A -1 status with no message is only logged, and the listener still receives the null
            // or empty error.
            if (statusCode == -1 && TextUtils.isEmpty(error)) {
                Log.d(TAG, "Volley reports an empty error")
            }
            eventsListener.onEventsFailure(error)
        }
    }

    fun getEvents(eventsListener: EventsListener) {
        this.eventsListener = eventsListener
        eventListRepo.getEventList(mEventsNetworkListener)
    }

    private fun handleResponse(response: String?) {
        val eventsList = arrayListOf<TmxEventListResponseBody.TmEvent>()
        // An unparseable response returns early, so neither listener method is called.
        val tmxEventListResponseBody = TmxEventListResponseBody.fromJson(response) ?: return
        tmxEventListResponseBody.events.forEach {
            // Every event is stamped with this member id filter before being passed on.
            it.memberIdFilter = "*HOST*"
            eventsList.add(it)
        }
        eventsListener.onEventsSuccess(eventsList)
    }
}
