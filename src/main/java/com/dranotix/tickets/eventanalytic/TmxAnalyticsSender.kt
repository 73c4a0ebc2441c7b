/*
 * Posts one analytics JSON body to the analytics endpoint with Volley and reports the outcome
 * through AnalyticsResultListener. The caller must set apiKey first; with no key, send fails at
 * once via onError. Requests go out only in the Production and Preprod environments. In any other
 * environment send returns without queuing anything, and neither callback runs.
 */
package com.dranotix.tickets.eventanalytic

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.Log

class TmxAnalyticsSender(private val context: Context) {
    interface AnalyticsResultListener {
        fun onSuccess()
        fun onError()
    }

    companion object {
        private const val TAG = "TmxAnalyticsSender"
        private const val API_KEY_HEADER = "x-api-key"
        /**
         * With a zero multiplier Volley does not grow the timeout between attempts. Each of the up
         * to 3 retries therefore also waits 30000 ms, for at most 4 attempts.
         */
        private const val ANALYTICS_BACKOFF_MULTIPLIER = 0f
        private const val ANALYTICS_RETRY_COUNT = 3
        private const val ANALYTICS_TIMEOUT_VALUE = 30000
    }

    var apiKey: String? = null

    fun send(body: String, listener: AnalyticsResultListener) {
        Log.d(TAG, "ANALYTICS:" + body)
        if(apiKey == null){
            listener.onError()
        } else {
            // Analytics are only sent from the production and preprod environments
            if (TmxGlobalConstants.getEnvironment() == TicketsSDKSingleton.SDKEnvironment.Production
                    || TmxGlobalConstants.getEnvironment() == TicketsSDKSingleton.SDKEnvironment.Preprod) {
                val analyticsRequest: TmxNetworkRequest =
                    object : TmxNetworkRequest(
                        context,
                        Request.Method.POST,
                        analyticsUrl, body, Response.Listener<String> { response ->
                            Log.d(
                                TAG,
                                "Sending Analytics success:$response"
                            )
                            listener.onSuccess()
                        }, Response.ErrorListener { error ->
                            Log.e(
                                TAG,
                                "Sending Analytics FAILED:" + (if (error.networkResponse != null) String(
                                    error.networkResponse.data
                                ) else "")
                            )
                            listener.onError()
                        }, true
                    ) {
                        override fun getHeaders(): MutableMap<String, String> {
                            // Copies the headers from TmxNetworkRequest and adds the key, so
                            // headers set by the base class are kept. apiKey is read when Volley
                            // asks for headers, not when send was called.
                            val params: MutableMap<String, String> = super.getHeaders().toMutableMap()
                            params[API_KEY_HEADER] = apiKey.toString()
                            return params
                        }
                    }
                analyticsRequest.retryPolicy = DefaultRetryPolicy(
                    ANALYTICS_TIMEOUT_VALUE, ANALYTICS_RETRY_COUNT,
                    ANALYTICS_BACKOFF_MULTIPLIER
                )

                TmxNetworkRequestQueue.getInstance(context).addNewRequest(analyticsRequest)
            }
        }
    }

    /**
     * Recomputed on every access rather than stored.
     */
    private val analyticsUrl: String
        private get() = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/analytics"

}
