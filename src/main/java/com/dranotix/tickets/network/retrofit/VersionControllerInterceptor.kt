/*
 * An OkHttp interceptor that passes every request on and logs an error with the request URL
 * whenever the response status is 426, then returns the response unchanged.
 */
package com.dranotix.tickets.network.retrofit

import com.dranotix.tickets.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Watches the answers for the server refusing this SDK version (HTTP 426 Upgrade Required) and
 * logs it; the response itself is passed on unchanged.
 */
internal class VersionControllerInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Only 426 is logged; every other status passes through silently.
        if (response.code == HTTP_UPGRADE_REQUIRED) {
            Log.e(TAG, "The server no longer supports this SDK version: ${chain.request().url}")
        }
        return response
    }

    private companion object {
        const val TAG = "VersionController"
        const val HTTP_UPGRADE_REQUIRED = 426
    }
}
