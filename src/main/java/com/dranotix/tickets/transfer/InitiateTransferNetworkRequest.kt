/*
 * Sends the transfer POST through TmxNetworkRequest, adding identity headers when MFA is enabled.
 * On the response side, it rewrites the JSON body so pollingRate carries the server-given interval
 * in milliseconds. The caller's TmxNetworkRequestListener receives the result through the standard
 * response and error listener wrappers.
 */
package com.dranotix.tickets.transfer

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener
import com.dranotix.tickets.network.TmxNetworkResponseListener

/*
 ** Internal class used to initiate a transfer through the api
 **/
internal class InitiateTransferNetworkRequest(
        url: String,
        requestBody: String?,
        tmxNetworkRequestListener: TmxNetworkRequestListener,
        private val context: Context,
        private val isMfaEnabled: Boolean,
        private val dvt: String?,
        private val userInfoManager: UserInfoManager
) : TmxNetworkRequest(
        context, Request.Method.POST, url, requestBody, true, true, true,
        TmxNetworkResponseListener(tmxNetworkRequestListener),
        TmxNetworkResponseErrorListener(tmxNetworkRequestListener)
) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // The parent's headers are copied into a new mutable map before entries are added.
        val headers = super.getHeaders().toMutableMap()
        // Each of the three headers is added only when MFA is on and its value is non-empty. A
        // null dvt is skipped too.
        if (isMfaEnabled) {
            dvt?.let {
                if (dvt.isNotEmpty()) headers["x-tmx-dvt"] = dvt
            }
            val memberId = userInfoManager.memberId
            if (memberId.isNotEmpty()){
                headers["x-host-member-id"] = memberId
            }
            val globalUserId = userInfoManager.globalUserId
            if (globalUserId.isNotEmpty()) {
                headers["X-Tmx-Global-User-Id"] = globalUserId
            }
        }
        return headers
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String>? {
        val result = super.parseNetworkResponse(response)

        val resultString = result?.result
        val headers = response?.headers

        // The body is rewritten only when the parent parse gave a result and the polling-rate
        // header exists. Otherwise the parent's result is returned unchanged.
        return if (resultString != null && headers != null && headers.containsKey("x-tmx-host-transfer-polling-rate-seconds")) {
            val gson = Gson()
            val body = gson.fromJson(resultString, TmxInitiateTransferResponseBody::class.java)
            val transferPollingRateInSecondsString = headers["x-tmx-host-transfer-polling-rate-seconds"]
            // For example, a header value of "3" gives 3000 ms, and a null value gives 5000 ms. A
            // non-numeric value makes toLong throw NumberFormatException.
            val pollingDurationMs = transferPollingRateInSecondsString?.toLong()?.times(1000) ?: 5000L
            // The parsed body is re-serialised with only pollingRate replaced, and the cache entry
            // is built from the original response headers.
            Response.success(gson.toJson(body.copy(pollingRate = pollingDurationMs)), HttpHeaderParser.parseCacheHeaders(response))
        } else {
            result
        }
    }
}
