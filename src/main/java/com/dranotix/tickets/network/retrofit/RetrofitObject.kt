/*
 * Builds Retrofit clients against one base URL with Gson conversion, differing only in the OkHttp
 * interceptor chain and timeouts. Each builder makes a new OkHttpClient and stores the result in
 * the shared retrofit field before returning it, so that field holds whichever client was built
 * last. Interceptors run in the order added: environment headers first, then session or SportXR
 * headers, with the version interceptor last.
 */
package com.dranotix.tickets.network.retrofit

import android.content.Context
import com.dranotix.tickets.TmxGlobalConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Basic retrofit objects which used for making most of the API calls.
 */
internal object RetrofitObject {
    /**
     * Overwritten by each of the three builders and null until one of them has run.
     */
    var retrofit: Retrofit? = null

    /**
     * Used for the call, connect, read and write limits in the session builders only; build()
     * keeps the OkHttp defaults.
     */
    private const val TIMEOUT_SECONDS = 60L

    /**
     * Method is used for getting basic retrofit object.
     * EnvironmentInterceptor is used to intercept and set header for each request.
     */
    fun build(context: Context): Retrofit {

        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(EnvironmentInterceptor(context))
            .addInterceptor(VersionControllerInterceptor())
            .build()

        // Retrofit requires a base URL that ends with a slash so that relative endpoint paths
        // resolve under it, hence the appended one.
        retrofit = Retrofit.Builder()
            .baseUrl(TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

        return retrofit!!
    }

    /**
     * Method is used for getting retrofit object with session data.
     * SessionInterceptor and EnvironmentInterceptor is used to intercept and set header for each request.
     */
    fun buildSessionRetrofit(context: Context, data: SessionInterceptor.Data): Retrofit {

        // Same chain as build() plus SessionInterceptor, with 60-second limits on the whole call
        // and on each connect, read and write.
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(EnvironmentInterceptor(context))
            .addInterceptor(SessionInterceptor(data))
            .addInterceptor(VersionControllerInterceptor())
            .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

        return retrofit!!
    }

    fun buildSportXRSessionRetrofit(context: Context, data: SessionInterceptor.Data): Retrofit {
        // Adds SportXRInterceptor after SessionInterceptor, reusing the same session data for its
        // host-token header.
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(EnvironmentInterceptor(context))
            .addInterceptor(SessionInterceptor(data))
            .addInterceptor(SportXRInterceptor(data))
            .addInterceptor(VersionControllerInterceptor())
            .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

        return retrofit!!
    }
}
