/*
 * Defines a queued HTTP request for transfer polling. It sends a fixed set of auth, locale, device
 * and client headers, then may rewrite the response body before the success callback sees it. The
 * rewrite happens when the polling-rate header is present and the body parses without a status. In
 * that case the body is replaced by a JSON object holding only polling_key and polling_rate, with
 * the rate taken from the header in milliseconds. Extra headers from the caller are applied last.
 */
package com.dranotix.tickets.transfer.inapp.polling

import android.content.Context
import android.text.TextUtils
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dranotix.tickets.common.appendUserAgent
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.transfer.inapp.polling.response.TransferPollingResponse
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DeviceIdUtils
import com.dranotix.tickets.util.LocaleHelper

class TransferPollingNetworkRequest<R : TransferPollingResponse>(
    private val context: Context,
    url: String,
    successCallback: (String) -> Unit,
    errorCallback: (Throwable) -> Unit,
    requestBody: String = "",
    httpMethod: Int = Request.Method.GET,
    private val headersExtra: Map<String, String>? = null,
) : TmxNetworkRequest(
    context,
    httpMethod,
    url,
    requestBody,
    true,
    true,
    true,
    { successCallback.invoke(it) },
    { errorCallback.invoke(it) }
) {

    // Headers go into a fresh map on each call. The MICROFLEX token header is added only when the
    // token is non-empty. Entries from headersExtra come last, so they replace any default header
    // with the same name.
    override fun getHeaders(): Map<String, String> = mutableMapOf<String, String>()
        .also { headers ->
            TokenManager.getInstance(context)
                .getAccessToken(TMLoginApi.BackendName.MICROFLEX)
                ?.let {
                    if (!TextUtils.isEmpty(it)) {
                        headers["Access-Token-Mfx"] = it
                    }
                }
        }
        .also { headers -> headers["Accept"] = "application/vnd.amgr.v1.2+json" }
        .also { headers -> headers["Accept-Language"] = LocaleHelper.getAcceptLanguageHeader() }
        .also { headers -> headers["X-API-Key"] = ConfigManager.getInstance(context).consumerApiKey }
        .also { headers -> headers["X-Tmx-Client-SDK"] = "Android v${CommonUtils.getPsdkVersionString()}" }
        .also { headers -> headers["X-Tmx-Device-Id"] = DeviceIdUtils.getUniqueUserId(context) }
        .also { headers -> headers["Member-Id"] = UserInfoManager.getInstance(context).memberId }
        .also { headers -> headers.appendUserAgent(context) }
        .also { headers -> headersExtra?.let { headers.putAll(it) } }


    override fun parseNetworkResponse(response: NetworkResponse?): Response<String>? {
        val superResponse = super.parseNetworkResponse(response)
        val headers = response?.headers
        // The rewrite applies only when the parent produced a non-null body and the rate header
        // exists; otherwise the parent's response is returned unchanged.
        superResponse?.result?.let { resultResponse ->
            if ((headers != null) && (headers.containsKey("x-tmx-host-transfer-polling-rate-seconds"))) {
                // Only do this workaround if the polling rate header shows up.
                val typeToken = object : TypeToken<TransferPollingResponse>() {}
                val type = typeToken.type
                val cancelResponse =
                    Gson().fromJson<TransferPollingResponse>(resultResponse, type)
                // A body with no status field is treated as an accept-invite reply rather than a
                // status update.
                if (cancelResponse?.status == null) {
                    // there is no "status" field on the JSON response! Let's build this.
                    val acceptResponse = AcceptInviteResponse.fromJson(resultResponse)
                    if (acceptResponse != null) {
                        // Header seconds are scaled to milliseconds; for example, "3" becomes 3 *
                        // 1000 = 3000. A null header value falls back to 5000.
                        acceptResponse.pollingRate = headers["x-tmx-host-transfer-polling-rate-seconds"]?.toLong()?.times(BASE_TO_MILLI)
                            ?: DEFAULT_POLLING_RATE.toLong()
                    }
                    val parameters = JsonObject().apply {
                        addProperty("polling_key", acceptResponse?.pollingKey)
                        addProperty("polling_rate", acceptResponse?.pollingRate)
                    }
                    val str = Gson().toJson(parameters)
                    // The rebuilt body is returned with cache headers parsed from the original
                    // response.
                    return Response.success(str, HttpHeaderParser.parseCacheHeaders(response))
                }
            }
        }

        return superResponse
    }


    companion object {
        /**
         * Fallback rate in milliseconds, the same value as the pollingRate default in
         * AcceptInviteResponse.
         */
        const val DEFAULT_POLLING_RATE = 5000
        /**
         * Multiplier that converts the header's seconds to milliseconds.
         */
        const val BASE_TO_MILLI = 1000
    }
}
