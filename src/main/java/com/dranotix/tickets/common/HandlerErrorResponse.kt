/*
 * Process-wide channel for error responses: code posts an ErrorResponse through handlerError, and
 * observers read it back from the same LiveData.
 */
package com.dranotix.tickets.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Class that handles error responses
 */
internal object HandlerErrorResponse {
    /**
     * Replaceable. Observers subscribed to the old implementation's LiveData do not receive posts
     * made to a replacement.
     */
    var handlerError: ErrorResponseInterface = HandlerErrorResponseImpResponse()

    interface ErrorResponseInterface {
        fun sendErrorResponse(error: ErrorResponse)
        fun getErrorResponse(): LiveData<ErrorResponse>
    }

    private class HandlerErrorResponseImpResponse : ErrorResponseInterface {
        private val mutableErrorResponse = MutableLiveData<ErrorResponse>()

        override fun sendErrorResponse(errorResponse: ErrorResponse) {
            // postValue can be called from any thread and delivers on the main thread. If several
            // posts arrive before delivery, only the last one reaches observers.
            mutableErrorResponse.postValue(errorResponse)
        }

        override fun getErrorResponse(): LiveData<ErrorResponse> {
            return mutableErrorResponse
        }
    }
}
