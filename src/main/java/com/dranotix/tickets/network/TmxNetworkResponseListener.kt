/*
 * Passes each non-null response string to the wrapped listener, and drops null responses without
 * calling it.
 */
package com.dranotix.tickets.network

import com.android.volley.Response

class TmxNetworkResponseListener(private val mListener: TmxNetworkRequestListener) :
    Response.Listener<String> {
    override fun onResponse(response: String?) {
        response?.let {
            mListener.onResponse(response)
        }
    }
}
