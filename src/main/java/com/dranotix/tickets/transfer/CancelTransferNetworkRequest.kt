/*
 * Sends the cancel-transfer request as an HTTP DELETE and rewrites successful responses to carry a
 * polling rate. When the host polling-rate header is present, the body is parsed into
 * TmxCancelTransferResponseBody, its pollingRate is replaced, and it is serialized again.
 * Otherwise the parent's result is returned unchanged.
 */
package com.dranotix.tickets.transfer

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener
import com.dranotix.tickets.network.TmxNetworkResponseListener

internal class CancelTransferNetworkRequest(
    url: String, requestBody: String, tmxNetworkRequestListener: TmxNetworkRequestListener, context: Context
) : TmxNetworkRequest(
    context,
    Request.Method.DELETE,
    url,
    requestBody,
    true,
    true,
    true,
    TmxNetworkResponseListener(tmxNetworkRequestListener),
    TmxNetworkResponseErrorListener(tmxNetworkRequestListener)
) {

    companion object {
        const val BASE_TO_MILLI = 1000
        /**
         * This value, in milliseconds, is used when the header key exists but maps to a null
         * value.
         */
        const val DEFAULT_POLLING_RATE = 5000
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String>? {
        val retVal = super.parseNetworkResponse(response)
        val headers = response?.headers
        val jsonBody = retVal?.result
        if (jsonBody != null && headers != null && headers.containsKey("x-tmx-host-transfer-polling-rate-seconds")) {
            val cancelTransferResponseBody: TmxCancelTransferResponseBody = Gson().fromJson(jsonBody, TmxCancelTransferResponseBody::class.java)
            // The header gives the polling rate in seconds; it is stored in milliseconds.
            val pollingRate = headers["x-tmx-host-transfer-polling-rate-seconds"]?.let {
                // For example, a header value of "3" gives 3 * 1000 = 3000 milliseconds.
                it.toLong() * BASE_TO_MILLI
            } ?: DEFAULT_POLLING_RATE.toLong()
            // Cache headers are parsed again from the raw response because a new Response wraps
            // the rewritten JSON.
            return Response.success(Gson().toJson(cancelTransferResponseBody.copy(pollingRate = pollingRate)),
                HttpHeaderParser.parseCacheHeaders(response))
        }
        return retVal
    }
}
