/*
 * Wraps a Volley string request for in-app transfer calls by handing the URL, body, method and
 * callbacks to TmxNetworkRequest, and builds the identity and auth headers fresh on each send.
 * When a response carries the polling-rate header and its body has no accept transfer status, the
 * body is replaced with a small JSON holding only polling_key and polling_rate in milliseconds.
 * Any other response passes through exactly as the parent parsed it. The success and error lambdas
 * are wrapped and forwarded unchanged.
 */
package com.dranotix.tickets.transfer.inapp.common

import android.content.Context
import android.text.TextUtils
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dranotix.tickets.common.appendUserAgent
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.transfer.inapp.polling.AcceptInviteResponse
import com.dranotix.tickets.transfer.inapp.polling.response.TransferPollingResponse
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DeviceIdUtils
import com.dranotix.tickets.util.LocaleHelper

class TransferInAppNetworkRequest(private val context: Context,
                                  url: String,
                                  successCallback: (String) -> Unit,
                                  errorCallback: (error: Throwable) -> Unit,
                                  requestBody: String = "",
                                  httpMethod: Int = Method.GET,
                                  private val headersExtra: Map<String, String>? = null)
    : TmxNetworkRequest(
    context,
    httpMethod,
    url,
    requestBody,
    true,
    true,
    true,
    { response -> successCallback(response) },
    { error -> errorCallback(error) }) {

    // BASE_TO_MILLI converts the seconds value in the polling-rate header. DEFAULT_POLLING_RATE is
    // the millisecond fallback used when that value is null.
    companion object {
        const val DEFAULT_POLLING_RATE = 5000
        const val BASE_TO_MILLI = 1000
    }

    // A new map is built on every call, so token or member changes show up on the next send.
    // headersExtra is merged last, so any key it shares with a default header replaces that
    // default.
    override fun getHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        val microToken = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.MICROFLEX)
        // The Access-Token-Mfx header is added only when the stored token is non-empty, and is
        // left out otherwise.
        if (!TextUtils.isEmpty(microToken)) {
            headers["Access-Token-Mfx"] = microToken
        }
        headers["Accept"] = "application/vnd.amgr.v1.2+json"
        headers["Accept-Language"] = LocaleHelper.getAcceptLanguageHeader()
        headers["X-API-Key"] = ConfigManager.getInstance(context).consumerApiKey
        headers["X-Tmx-Client-SDK"] = "Android v${CommonUtils.getPsdkVersionString()}"
        headers["X-Tmx-Device-Id"] = DeviceIdUtils.getUniqueUserId(context)
        val memberId = UserInfoManager.getInstance(context).memberId
        headers["Member-Id"] = memberId
        headers.appendUserAgent(context)
        headersExtra?.let {
            headers.putAll(it)
        }
        return headers
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String>? {
        var parsedResponse = super.parseNetworkResponse(response)
        val acceptHeader = response?.headers
        val responseData = parsedResponse?.result
        // The rewrite runs only when both the response header map and the parent's parsed body
        // exist; otherwise the parent's result is returned as is.
        if (acceptHeader != null && responseData != null) {
            if (acceptHeader.containsKey("x-tmx-host-transfer-polling-rate-seconds")) {
                val acceptResponse = Gson().fromJson(responseData, TransferPollingResponse.Accept::class.java)
                // A body with a non-null acceptTransferStatus already holds a status and is left
                // untouched. Only bodies without one are reduced to polling data.
                if (acceptResponse?.acceptTransferStatus == null) {
                    // Reduce the body to the polling key and the polling rate in milliseconds
                    val acceptInviteResponse = AcceptInviteResponse.fromJson(responseData)
                    // For example, a header value of "3" gives 3 × 1000 = 3000 ms. If the value is
                    // missing from the map, the rate is 5000 ms.
                    acceptInviteResponse?.pollingRate = acceptHeader["x-tmx-host-transfer-polling-rate-seconds"]?.toLong()?.times(
                            BASE_TO_MILLI) ?: DEFAULT_POLLING_RATE.toLong()
                    val json = JsonObject()
                    json.addProperty("polling_key", acceptInviteResponse?.pollingKey)
                    json.addProperty("polling_rate", acceptInviteResponse?.pollingRate)
                    // The cache headers are parsed from the original response, so cache metadata
                    // survives even though the body is rebuilt.
                    parsedResponse = Response.success(Gson().toJson(json).toString(), HttpHeaderParser.parseCacheHeaders(response))
                }
            }
        }
        return parsedResponse
    }
}
