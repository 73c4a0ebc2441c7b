package com.dranotix.authenticationsdk.internal.networking

import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkCacheInterceptor(private val shouldCache: Boolean = true) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.proceed(chain.request()).newBuilder()
        // The request is checked here, not the response: without a request Cache-Control, the
        // response gets "public, max-age=300" or plain "public".
        if (chain.request().header("Cache-Control") == null) {
            builder.header("Cache-Control", "public${if (shouldCache) ", max-age=300" else ""}")
        }
        return builder
            .removeHeader("Pragma")
            .build()
    }
}
