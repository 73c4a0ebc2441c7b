/*
 * Sends the two terms-of-use network calls through the shared request queue and reports each
 * outcome to an optional callback as a Response pair. loadTermsOfUse fetches the terms text with a
 * GET to the given URL. acceptTermsOfUse POSTs to a fixed accept path with the version as a query
 * parameter and adds access-token headers. Both wrap one local listener in the queue's response
 * and error adapters, so success and failure arrive on the same object, and neither method waits
 * for the reply.
 */
package com.dranotix.tickets.entrance

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import androidx.core.util.Consumer

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.common.ErrorResponse
import com.dranotix.tickets.common.HandlerErrorResponse
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.network.RequestTag
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener
import com.dranotix.tickets.network.TmxNetworkResponseListener

class TermsOfUseApi(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) {

    /**
     * On failure, response is the empty string and error carries the message; on success, error is
     * null.
     */
    data class Response(val response: String?, val error: String?)

    fun loadTermsOfUse(termsOfUseUrl: String?, consumer: Consumer<Response>?) {

        val networkRequestListener = object : TmxNetworkRequestListener {
            override fun onResponse(response: String?) {
                consumer?.accept(Response(response, null))
            }

            override fun onError(statusCode: Int, error: String?) {
                // The error text is passed on as given, even when null or empty, unlike the accept
                // path, which substitutes a default message.
                consumer?.accept(Response("", error))
            }
        }

        val request = TmxNetworkRequest(
            context,
            Request.Method.GET,
            termsOfUseUrl,
            "",
            true, true, true,
            TmxNetworkResponseListener(networkRequestListener),
            TmxNetworkResponseErrorListener(networkRequestListener)
        )
        request.tag = RequestTag.GET_TERMS_OF_USE
        requestQueue.addNewRequest(request)
    }

    fun acceptTermsOfUse(termsVersion: String?, consumer: Consumer<Response>?) {
        val networkRequestListener = object : TmxNetworkRequestListener {
            override fun onResponse(response: String?) {
                // The server body is ignored, so acceptance is signalled only by the null error.
                consumer?.accept(Response("", null))
            }

            override fun onError(statusCode: Int, error: String?) {
                // A null or empty error becomes a fixed message, so both the callback and the
                // global handler always receive text.
                val errorMessage = if (error.isNullOrEmpty()) "Unknown error" else error
                consumer?.accept(Response("", errorMessage))
                // The caller is told first, then the status code, widened to a double, goes to the
                // shared error handler along with the message; load failures never reach this
                // handler.
                HandlerErrorResponse.handlerError.sendErrorResponse(
                    ErrorResponse(
                        statusCode.toDouble(),
                        errorMessage,
                    )
                )
            }
        }

        val request = object : TmxNetworkRequest(
            context,
            Request.Method.POST,
            getAcceptTermsUrl(termsVersion),
            "",
            true, true, true,
            TmxNetworkResponseListener(networkRequestListener),
            TmxNetworkResponseErrorListener(networkRequestListener)
        ) {
            // Adds the Archtics and Microflex access tokens, when present, to the request headers.
            override fun getHeaders(): Map<String, String> {
                val headers = super.getHeaders().toMutableMap()
                // Only checks that a login instance exists; without one, building the headers
                // fails with AuthFailureError instead of returning a map.
                TMLoginApi.getInstance(this@TermsOfUseApi.context)
                    ?: throw AuthFailureError()
                TokenManager.getInstance(this@TermsOfUseApi.context)
                    .getAccessToken(TMLoginApi.BackendName.ARCHTICS)?.let {
                        // Null and empty tokens are both skipped, and these keys overwrite any
                        // same-named header from super.
                        if (!TextUtils.isEmpty(it)) {
                            headers["Access-Token-Archtics"] = it
                        }
                    }
                TokenManager.getInstance(this@TermsOfUseApi.context)
                    .getAccessToken(TMLoginApi.BackendName.MICROFLEX)?.let {
                        if (!TextUtils.isEmpty(it)) {
                            headers["Access-Token-Mfx"] = it
                        }
                    }
                return headers
            }
        }

        request.tag = RequestTag.ACCEPT_TERMS_OF_USE
        requestQueue.addNewRequest(request)
    }


    /**
     * Joins the base URL, the config segment and the accept path, then appends the version, so
     * version 5 gives a URL ending in /member/account/termsOfUse/accept?version=5.
     */
    private fun getAcceptTermsUrl(termsVersion: String?): String {
        val builder = Uri.parse(
            TmxGlobalConstants.TMX_BASE_URL +
                    TmxGlobalConstants.TMX_URL_CONFIG +
                    ACCEPT_TERMS_PATH
        ).buildUpon()
        builder.appendQueryParameter(ACCEPT_TERMS_VERSION_PARAM, termsVersion)

        return builder.build().toString()
    }

    companion object {
        private const val ACCEPT_TERMS_PATH = "/member/account/termsOfUse/accept"
        private const val ACCEPT_TERMS_VERSION_PARAM = "version"
    }
}
