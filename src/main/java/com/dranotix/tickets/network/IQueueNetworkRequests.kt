/*
 * Contract for components that accept Volley string requests for queueing.
 */
package com.dranotix.tickets.network

import com.android.volley.Request

internal interface IQueueNetworkRequests {
    fun addNewRequest(request: Request<String>)
}
