/*
 * Adds an access-token-sportxr header carrying the host token, and skips it when that token is
 * blank, so an empty token never sends the header.
 */
package com.dranotix.tickets.network.retrofit

import okhttp3.Interceptor
import okhttp3.Response

class SportXRInterceptor(private val data: SessionInterceptor.Data) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        if (data.hostToken.isNotBlank()) {
            builder.header("access-token-sportxr", data.hostToken)
        }
        return chain.proceed(builder.build())
    }
}
