/*
 * Retry policy for TmxNetworkRequest that refreshes expired access tokens and then sends the
 * request again. It keeps Volley's default retry counting, which allows one retry with a fixed
 * timeout. On a 401 or an auth failure it first checks for cases that are reported through
 * HandlerErrorResponse instead of refreshing: invitation loads, and transfer or resale lookups
 * that the server says are disabled. Otherwise it starts a refresh for each backend token header
 * present on the request and counts the refreshes still pending. Only when that count returns to
 * zero does the shared request queue receive the request again.
 */
package com.dranotix.tickets.network

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.login.SimpleLoginListener
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TMLoginApi.BackendName
import com.dranotix.tickets.login.TokenManager
import java.util.concurrent.atomic.AtomicInteger

class TmxRetryPolicy(
    private val context: Context,
    private val request: TmxNetworkRequest
) :
    DefaultRetryPolicy(
        DEFAULT_TMX_TIMEOUT_MS,
        DEFAULT_TMX_MAX_RETRIES,
        DEFAULT_TMX_BACKOFF_MULTIPLIER
    ) {

    /**
     * Fetched from the singleton only when a refreshed request is re-queued.
     */
    private var requestQueue: TmxNetworkRequestQueue? = null
    /**
     * Pending refresh count, held per policy and so per request; it rises once for each refresh
     * started and falls once for each success.
     */
    private val numOfTokenToRefresh: AtomicInteger = AtomicInteger()

    companion object {
        // 30000 ms per attempt, one retry, and a multiplier of 0, so the retry uses the same 30 s
        // timeout instead of a longer one.
        private const val DEFAULT_TMX_TIMEOUT_MS = 30000
        private const val DEFAULT_TMX_MAX_RETRIES = 1
        private const val DEFAULT_TMX_BACKOFF_MULTIPLIER = 0f
        private const val UNAUTHORIZED_ERROR = 401
    }

    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        // Volley's retry counts the attempt and throws the error once retries run out. With a
        // maximum of 1, the first call passes and the second throws before any token refresh
        // starts.
        super.retry(error)
        // && binds tighter than ||, so this is true for a response with status 401, or for any
        // AuthFailureError even without a response.
        if (error.networkResponse != null && error.networkResponse.statusCode == UNAUTHORIZED_ERROR || error is AuthFailureError) {
            // Invitation loads report the failure and skip the refresh. With no network response
            // the code reported is 401 and the text is the error's own string.
            if (this.request.getTag() == RequestTag.LOAD_INVITES) {
                HandlerErrorResponse.handlerError.sendErrorResponse(
                    ErrorResponse(
                        (error.networkResponse?.statusCode ?: UNAUTHORIZED_ERROR).toDouble(), error.networkResponse?.toString() ?: error.toString()
                    )
                )
                return
            }
            // For transfer and resale info, the cause's message is parsed as a JSON error body,
            // and the first item with a disabled-on-server code is reported in place of a refresh.
            if (this.request.getTag() == RequestTag.GET_TRANSFER_INFO || this.request.getTag() == RequestTag.GET_RESELL_INFO) {
                val cause = error.cause
                if (cause?.message != null) {
                    val genericErrorResponse = ErrorResponse.errorFromJson(cause.message)
                    if (genericErrorResponse != null) {
                        for (errorItem in genericErrorResponse.errors) {
                            val errorCode = errorItem.errorCode
                            if (errorCode == TmxConstants.Resale.POSTING_DISABLED_ON_SERVER ||
                                errorCode == TmxConstants.Transfer.TRANSFER_DISABLED_ON_SERVER
                            ) {
                                HandlerErrorResponse.handlerError.sendErrorResponse(
                                    ErrorResponse(
                                        errorCode,
                                        errorItem.description,
                                        genericErrorResponse.errors
                                    )
                                )
                                return
                            }
                        }
                    }
                }
            }
            // Refresh every backend token present in the headers; the request is re-queued
            // once the last pending refresh has succeeded.
            val headers = this.request.headers
            val tokenManager: TokenManager = TokenManager.getInstance(this.context)
            // One listener serves every refresh started below. Each success lands here, and the
            // refreshes are told apart by their backend name.
            val refreshAccessTokenListener: SimpleLoginListener =
                object : SimpleLoginListener() {
                    override fun onLoginSuccessful(
                        backendName: TMLoginApi.BackendName,
                        accessToken: String
                    ) {
                        var headers: MutableMap<String, String>
                        try {
                            // A fresh mutable copy of the request's current headers. If reading
                            // them throws, the error is reported and an empty map is used instead.
                            headers = request.headers.toMutableMap()
                        } catch (e: AuthFailureError) {
                            HandlerErrorResponse.handlerError.sendErrorResponse(
                                ErrorResponse(e.hashCode().toDouble(), e.localizedMessage)
                            )
                            headers = mutableMapOf()
                        }
                        when (backendName) {
                            BackendName.HOST -> headers.put(
                                "Access-Token-Host",
                                tokenManager.getAccessToken(BackendName.HOST)
                            )
                            BackendName.ARCHTICS -> headers.put(
                                "Access-Token-Archtics",
                                tokenManager.getAccessToken(BackendName.ARCHTICS)
                            )
                            BackendName.MICROFLEX -> headers.put(
                                "Access-Token-Mfx",
                                tokenManager.getAccessToken(BackendName.MICROFLEX)
                            )
                            else -> {}
                        }
                        // Only the success that brings the count to zero re-queues the request.
                        // onLoginFailed does nothing, so if any refresh fails the count stays
                        // above zero and the request is not sent again.
                        if (numOfTokenToRefresh.decrementAndGet() == 0) {
                            if (requestQueue == null) {
                                requestQueue = TmxNetworkRequestQueue.getInstance(context)
                            }
                            requestQueue?.addNewRequest(request)
                        }
                    }

                    override fun onLoginFailed(
                        backendName: BackendName,
                        errorMessage: String
                    ) {
                    }
                }
            // A refresh starts only when the request carries that backend's header and a non-empty
            // token is stored for it. With no matching header, nothing is counted and nothing is
            // re-queued.
            if (headers.containsKey("Access-Token-Host") && tokenManager.getAccessToken(
                    BackendName.HOST
                ).isNotEmpty()
            ) {
                numOfTokenToRefresh.getAndIncrement()
                tokenManager.refreshAccessToken(
                    BackendName.HOST, refreshAccessTokenListener
                )
            }
            if (headers.containsKey("Access-Token-Archtics")
                && tokenManager.getAccessToken(
                    BackendName.ARCHTICS
                ).isNotEmpty()
            ) {
                numOfTokenToRefresh.getAndIncrement()
                tokenManager.refreshAccessToken(
                    BackendName.ARCHTICS, refreshAccessTokenListener
                )
            }
            if (headers.containsKey("Access-Token-Mfx") && tokenManager.getAccessToken(
                    BackendName.MICROFLEX
                ).isNotEmpty()
            ) {
                numOfTokenToRefresh.getAndIncrement()
                tokenManager.refreshAccessToken(
                    BackendName.MICROFLEX, refreshAccessTokenListener
                )
            }
        }
    }

}
