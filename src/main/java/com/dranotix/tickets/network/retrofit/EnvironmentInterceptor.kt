/*
 * Adds fixed JSON, locale, SDK version, API key and User-Agent headers to every outgoing request,
 * replacing any values of the same names already on it.
 */
package com.dranotix.tickets.network.retrofit

import android.content.Context
import com.dranotix.tickets.common.buildUserAgent
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DeviceIdUtils
import com.dranotix.tickets.util.LocaleHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Purpose of this class is to intercept request and set environment headers
 * like User-Agent, Accept, Content-Type, Accept-Language, consumerApiKey.
 */
internal class EnvironmentInterceptor(
    private val context: Context,
) : Interceptor {
    /**
     * Reads the locale, config key and user agent on each call, so a change to any of them applies
     * from the next request onward.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()
                .header("Content-Type", "application/json")
                .header(
                        "Accept",
                        "application/vnd.amgr.v1.2+json"
                )
                .header("Accept-Language", LocaleHelper.getAcceptLanguageHeader())
                .header(
                        "X-Tmx-Client-SDK",
                        "Android v" + CommonUtils.getPsdkVersionString()
                )
                .header("X-API-Key", ConfigManager.getInstance(context).getConsumerApiKey())
                .header("User-Agent", context.buildUserAgent())

        // A device id already on the request is kept, because header() would overwrite it; only
        // requests without one get the generated id.
        if (original.header("x-tmx-device-id") == null) {
            builder.header("x-tmx-device-id", DeviceIdUtils.getUniqueUserId(context))
        }

        // Continues the chain with the rebuilt request, so interceptors added later see these
        // headers.
        return chain.proceed(builder.build())
    }
}
