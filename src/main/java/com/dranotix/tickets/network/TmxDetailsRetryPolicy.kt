/*
 * Retry policy with a 30000 ms timeout, one retry and a zero backoff multiplier, so the timeout
 * never grows. An HTTP 500 is also reported and the same request is re-added to the shared queue.
 */
package com.dranotix.tickets.network

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse

class TmxDetailsRetryPolicy(private val context: Context, private val request: StringRequest):
    DefaultRetryPolicy(30000,1,0f) {

    override fun retry(error: VolleyError?) {
        // The default retry throws when no attempt remains, which skips the steps below.
        super.retry(error)
        // On a server error, report it and queue the request again
        if (error?.networkResponse?.statusCode == 500) {
            HandlerErrorResponse.handlerError.sendErrorResponse(ErrorResponse(error.networkResponse.statusCode.toDouble(), error.networkResponse.toString()))
            TmxNetworkRequestQueue.getInstance(context)
                .addNewRequest(request)
        }
    }

}
