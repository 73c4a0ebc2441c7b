/*
 * Turns a callback-based network queue into a suspending call. getPollingStatus builds a request
 * for the polling type's URL and adds a backend access-token header chosen by event source. It
 * then queues the request and stays suspended until a callback resumes it. On success, Gson parses
 * the body into the response subclass that matches the polling type. Parse errors and HTTP
 * failures resume the caller with an exception instead.
 */
package com.dranotix.tickets.transfer.inapp.polling

import android.content.Context
import com.google.gson.Gson
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.transfer.inapp.common.TransferInAppNetworkRequest
import com.dranotix.tickets.transfer.inapp.polling.response.TransferPollingResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class TransferPollingApiImpl(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) : TransferPollingApi {

    override suspend fun getPollingStatus(source: EventSource, pollingType: TransferPollingType): TransferPollingResponse =
        suspendCoroutine { continuation ->
            val url = pollingType.url

            val onHttpSuccessCallback: (String) -> Unit =
                {
                    try {
                        // Each polling type maps to its own response subclass; for example, an
                        // Accept poll is parsed as TransferPollingResponse.Accept.
                        val response = Gson().fromJson(
                            it,
                            when (pollingType) {
                                is TransferPollingType.Create -> TransferPollingResponse.Create::class.java
                                is TransferPollingType.Accept -> TransferPollingResponse.Accept::class.java
                                is TransferPollingType.Cancel -> TransferPollingResponse.Cancel::class.java
                            }
                        )
                        // suspendCoroutine allows a single resume, so each callback path resumes
                        // exactly once.
                        continuation.resume(response)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        continuation.resumeWithException(ex)
                    }
                }
            val onHttpFailureCallback: (Throwable) -> Unit =
                {
                    continuation.resumeWithException(it)
                }

            val headers = mutableMapOf<String, String>()
            val tokenManager = TokenManager.getInstance(context)
            // Only HOST and ARCHTICS sources get a token header; other sources send none. A
            // missing or blank token still sends the header, with an empty value.
            when (source) {
                EventSource.HOST -> headers["Access-Token-Host"] =
                    addHeader(tokenManager, TMLoginApi.BackendName.HOST) ?: ""
                EventSource.ARCHTICS -> headers["Access-Token-Archtics"] =
                    addHeader(tokenManager, TMLoginApi.BackendName.ARCHTICS) ?: ""
                else -> Unit
            }

            val request = TransferInAppNetworkRequest(
                context = context,
                url = url,
                successCallback = onHttpSuccessCallback,
                errorCallback = onHttpFailureCallback,
                headersExtra = headers
            )

            // The coroutine stays suspended until the queued request calls back, and
            // suspendCoroutine does not react to cancellation while waiting.
            requestQueue.addNewRequest(request)
        }

    /**
     * Turns a blank or null token into null, so the caller's elvis operator substitutes an empty
     * string.
     */
    private fun addHeader(tokenManager: TokenManager, backendName: TMLoginApi.BackendName): String? =
        tokenManager.getAccessToken(backendName).let { if (it.isNullOrBlank()) null else it }
}
