/*
 * Volley request that hands the raw response body bytes to its listener, supplies the given map as
 * request parameters and keeps responses out of Volley's cache. When an error carries a server
 * response, the body text becomes the cause of the returned error.
 */
package com.dranotix.tickets.network

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser

class TmxInputStreamNetworkRequest(
    method: Int,
    mUrl: String,
    errorListener: Response.ErrorListener,
    private val listener: Response.Listener<ByteArray>,
    private val params: HashMap<String, String>?
) :
    Request<ByteArray>(method, mUrl, errorListener) {

    init {
        setShouldCache(false)
    }

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String>? {
        return params
    }

    override fun deliverResponse(response: ByteArray) {
        listener.onResponse(response)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
        // Body bytes pass through undecoded, whatever the content type.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun parseNetworkError(volleyError: VolleyError?): VolleyError? {
        if (null != volleyError) {
            if (null != volleyError.networkResponse) {
                // Throws if the response has no data array.
                var errorData: ByteArray? = volleyError.networkResponse.data!!
                // An empty body is treated as having no error message
                if (errorData?.isEmpty() == true) {
                    errorData = null
                }
                volleyError.initCause(
                    VolleyError(
                        errorData?.let {
                            // Decoded with the platform default charset.
                            String(it)
                        }
                    )
                )
            }
        }
        // The same error object is returned, with or without a cause attached.
        return volleyError
    }
}
