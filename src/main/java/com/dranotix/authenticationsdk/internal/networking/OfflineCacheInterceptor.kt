/*
 * Rewrites a request only when there is no connection. OkHttp then answers from its cache with a
 * response up to seven days past expiry, or with a 504 when nothing is cached.
 */
package com.dranotix.authenticationsdk.internal.networking

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Without a connection, asks OkHttp for the cached response only, even a stale one, instead of
 * going to the network.
 */
internal class OfflineCacheInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = if (NetworkUtils.isInternetConnected(context)) {
            chain.request()
        } else {
            chain.request().newBuilder()
                .cacheControl(CacheControl.Builder().onlyIfCached().maxStale(MAX_STALE_DAYS, TimeUnit.DAYS).build())
                .removeHeader("Pragma")
                .build()
        }
        return chain.proceed(request)
    }

    private companion object {
        const val MAX_STALE_DAYS = 7
    }
}
