/*
 * Builds the Koin module for HTTP access. It provides an OkHttpClient.Builder whose interceptor
 * puts a fixed header set on each request, and a Retrofit.Builder that builds a client from that
 * builder and parses JSON with Gson. Both are singletons, so the Retrofit builder is wired to the
 * one OkHttp builder that Koin resolves. The Retrofit.Builder is handed out unbuilt.
 */
package com.dranotix.tickets.newarchitecture.core.network

import androidx.annotation.VisibleForTesting
import com.dranotix.tickets.util.LocaleHelper
import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

public fun coreNetworkModule(
    baseUrl: String,
    formattedSdkVersion: String,
    consumerApiKey: String,
    userAgent: String,
) = module {
    single { provideOkHttpClientBuilder(formattedSdkVersion, consumerApiKey, userAgent) }
    // get() resolves the OkHttpClient.Builder registered above. The client is built from it once,
    // here, so changes made to that builder afterwards do not reach this Retrofit.
    single { provideRetrofitBuilder(okHttpClient = get(), baseUrl = baseUrl) }
}

@VisibleForTesting
internal fun provideRetrofitBuilder(okHttpClient: OkHttpClient.Builder, baseUrl: String): Retrofit.Builder {
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient.build())
}

@VisibleForTesting
internal fun provideOkHttpClientBuilder(formattedSdkVersion: String, consumerApiKey: String, userAgent: String): OkHttpClient.Builder {
    // For a formattedSdkVersion of x.y, this gives "Android vx.y". It is computed once per
    // builder, not once per request.
    val tmxClient = "$TMX_CLIENT_HEADER_VALUE_PREFIX$formattedSdkVersion"
    return OkHttpClient
        .Builder()
        .addInterceptor(
            // Replaces the headers of every outgoing request with the TMX header set.
            object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original: Request = chain.request()
                    val request: Request = original.newBuilder()
                        .headers(
                            buildHeaders(
                                tmxClient = tmxClient,
                                consumerApiKey = consumerApiKey,
                                userAgent = userAgent,
                            ),
                        )
                        .build()
                    return chain.proceed(request)
                }
            },
        )
}

/**
 * Builds a new Headers object on every request. add appends rather than replaces, but each name
 * appears only once here, which gives six headers.
 */
private fun buildHeaders(
    tmxClient: String,
    consumerApiKey: String,
    userAgent: String,
) = Headers.Builder()
    .add(TMX_HEADER_CONTENT_TYPE_KEY, TMX_HEADER_CONTENT_TYPE_VALUE)
    .add(TMX_HEADER_ACCEPT_KEY, TMX_HEADER_ACCEPT_VALUE)
    .add(TMX_HEADER_ACCEPT_LANGUAGE_KEY, acceptLanguageHeader)
    .add(TMX_CLIENT_HEADER_KEY, tmxClient)
    .add(TMX_HEADER_API_KEY, consumerApiKey)
    .add(TMX_HEADER_USER_AGENT_KEY, userAgent)
    .build()

/**
 * This is a getter, not a stored value, so LocaleHelper is asked again for the Accept-Language
 * value on every request.
 */
private val acceptLanguageHeader: String
    get() = LocaleHelper.getAcceptLanguageHeader()
