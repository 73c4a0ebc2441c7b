package com.dranotix.tickets.network

/**
 * Callbacks for a request outcome, either a response body or a status code with a message.
 */
interface TmxNetworkRequestListener {
    /**
     * Called when a response is received.
     */
    fun onResponse(response: String?)

    /**
     * Callback method that an error has been occurred with the provided error code and optional
     * message.
     */
    fun onError(statusCode: Int, error: String?)
}
