/*
 * Turns a Volley failure into a status code and message pair for a TmxNetworkRequestListener. If
 * the server answered, the code is its HTTP status; with no response it is -2 for a timeout and -1
 * otherwise, which includes a null error. The message is the response body, decoded with the
 * charset named in the response headers. Without a body, the message is the error's class name, or
 * null.
 */
package com.dranotix.tickets.network

import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import java.nio.charset.Charset

class TmxNetworkResponseErrorListener(private val mListener: TmxNetworkRequestListener) :
    Response.ErrorListener {

    companion object {
        const val ERROR_EMPTY = -1
        const val ERROR_TIMEOUT = -2
    }

    override fun onErrorResponse(error: VolleyError?) {
        val statusCode: Int =
            error?.networkResponse?.statusCode ?: if (error is TimeoutError) ERROR_TIMEOUT else ERROR_EMPTY
        var errorMessage: String?

        if (error?.networkResponse?.data != null) {
            errorMessage = String(
                error.networkResponse.data,
                Charset.forName(
                    HttpHeaderParser.parseCharset(
                        error.networkResponse.headers
                    )
                )
            )
        } else {
            errorMessage = error?.javaClass?.name
        }

        mListener.onError(statusCode, errorMessage)
    }
}
