/*
 * Adds session token, member and email headers to each request, choosing the Archtics set or the
 * host set from an isArchtics marker header on the incoming request.
 */
package com.dranotix.tickets.network.retrofit

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Purpose of this class is the intercept the call request and set the session data to the header.
 */
class SessionInterceptor(private val data: Data): Interceptor {

    data class Data(
        val hostToken: String,
        val archticsToken: String,
        val memberId: String,
        val hostEmail: String,
        val archticsEmail: String
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder =  original.newBuilder()
        /**
         * Only the exact string "true" selects Archtics; a missing header or any other value falls
         * to the host branch. The marker header itself stays on the forwarded request.
         */
        if(original.header("isArchtics") == "true"){
            builder.header("Access-Token-Archtics", data.archticsToken)
            builder.header("Member-Id", data.memberId)
            builder.header("x-tmx-email-archtics", data.archticsEmail)
            builder.header("Authorization", "Bearer ${data.archticsToken}")
            return chain.proceed(builder.build())
        }else{
            builder.header("Access-Token-Host", data.hostToken)
            builder.header("x-tmx-email-host", data.hostEmail)
            builder.header("Authorization", "Bearer ${data.hostToken}")
            return chain.proceed(builder.build())
        }
    }
}
