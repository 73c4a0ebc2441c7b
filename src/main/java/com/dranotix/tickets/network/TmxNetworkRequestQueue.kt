/*
 * Keeps one shared Volley queue for the app, counts how many requests are still in flight and
 * keeps a list of the ticket-info requests that are still pending. Callers get the single instance
 * from getInstance and hand it requests through addNewRequest. The queue registers itself as the
 * finished listener when it is built, so Volley calls onRequestFinished for each request the queue
 * finishes. That call brings the count back down and removes the request from the list. Both
 * methods are synchronized on the instance, so adding and finishing never interleave.
 */
package com.dranotix.tickets.network

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.android.volley.Request
import com.android.volley.RequestQueue
import java.util.concurrent.atomic.AtomicInteger

class TmxNetworkRequestQueue(context: Context) :
    RequestQueue.RequestFinishedListener<String>, IQueueNetworkRequests {

    @Synchronized
    override fun addNewRequest(request: Request<String>) {
        // The request is enqueued before it is counted, and onRequestFinished decrements once for
        // each finish, so the count is the number of added requests not yet finished.
        mRequestQueue.add(request)
        numberOfRequests.incrementAndGet()
        // Only a TmxNetworkRequest tagged GET_RESELL_INFO, POST_DELIVERY_TICKETS, GET_EVENT_ORDER
        // or GET_TRANSFER_INFO is recorded; every other tag, and any plain Request, leaves the
        // list unchanged.
        if (request is TmxNetworkRequest) {
            when (request.getTag()) {
                RequestTag.GET_RESELL_INFO,
                RequestTag.POST_DELIVERY_TICKETS,
                RequestTag.GET_EVENT_ORDER,
                RequestTag.GET_TRANSFER_INFO -> ticketInfoRequests.add(request)
                RequestTag.GET_ALL_EVENTS,
                RequestTag.GET_ALL_TICKETS,
                RequestTag.CANCEL_RESELL,
                RequestTag.START_TRANSFER,
                RequestTag.CANCEL_TRANSFER,
                RequestTag.LOAD_INVITES,
                RequestTag.GET_TERMS_OF_USE,
                RequestTag.ACCEPT_TERMS_OF_USE,
                RequestTag.RESEND_VERIFICATION_CODE,
                RequestTag.SUBMIT_VERIFICATION_CODE -> {}
                else -> {}
            }
        }
    }

    @Synchronized
    override fun onRequestFinished(request: Request<String>) {
        numberOfRequests.decrementAndGet()
        // A canceled request is not removed here, so it stays in ticketInfoRequests after it
        // finishes.
        if (ticketInfoRequests.isNotEmpty() && !request.isCanceled) {
            ticketInfoRequests.remove(request)
        }
    }

    /**
     * Built on first access, which happens in init, so the Volley queue exists as soon as the
     * constructor returns.
     */
    private val mRequestQueue: RequestQueue by lazy {
        TmxNetworkUtil.initializeRequestQueue(
            context
        )
    }
    private val ticketInfoRequests: MutableList<TmxNetworkRequest>
    private val numberOfRequests: AtomicInteger

    @VisibleForTesting
    fun getNumberOfRequests(): Int = numberOfRequests.get()

    companion object {
        private var sInstance: TmxNetworkRequestQueue? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): TmxNetworkRequestQueue {
            if (sInstance == null) {
                sInstance = TmxNetworkRequestQueue(context)
            }
            return sInstance!!
        }
    }

    init {
        ticketInfoRequests = ArrayList()
        numberOfRequests = AtomicInteger()
        // This runs after the fields above are assigned, so a finish callback never sees an
        // uninitialised list or counter.
        mRequestQueue.addRequestFinishedListener(this)
    }
}
