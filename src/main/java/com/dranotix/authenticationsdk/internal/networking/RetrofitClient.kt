/*
 * Builds Retrofit instances for the SDK's backend from one set of settings: deployment environment
 * and region, the Moshi instance, the OkHttp authenticator and a coroutine scope. A `Builder`
 * fills each setting with a default or a caller's value and freezes them into an immutable
 * `RetrofitClient`. `newBuilder` reopens a client for edits without changing the original.
 * `getRetrofit` turns the settings into a base URL and an OkHttp client with cache interceptors.
 */
package com.dranotix.authenticationsdk.internal.networking

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.authenticationsdk.internal.configuration.mappers.UrlMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Marks a request that has already been resent once after an auth challenge.
 * `SportXRAuthenticator` checks only whether the header exists, so any value stops a second
 * refresh attempt.
 */
const val RETRY_HEADER_NAME = "RETRY"

internal class RetrofitClient(
    builder: Builder
) {
    internal val environment = builder.environment
    internal val region = builder.region
    internal val moshi = builder.moshi
    internal val configuration = builder.configuration
    internal val authenticator = builder.authenticator
    internal val coroutineScope = builder.coroutineScope

    fun getRetrofit(
        context: Context,
        shouldCache: Boolean = true
    ): Retrofit {
        // The base URL depends only on the environment and region pair, for example Production
        // with US by default.
        val deploymentUrl = UrlMapper().toUrl(environment, region)
        // `newBuilder` on the shared client keeps its existing setup and adds this call's
        // interceptors, so the shared instance is never modified. Each call to `getRetrofit`
        // builds a fresh client; `shouldCache` only reaches the network interceptor.
        val httpClient = OkHttpSingleton.provideOkHttpClient(context).newBuilder()
            .addNetworkInterceptor(NetworkCacheInterceptor(shouldCache))
            .addInterceptor(OfflineCacheInterceptor(context))
            .authenticator(authenticator)
            .build()
        return Retrofit.Builder()
            .baseUrl(deploymentUrl)
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    /**
     * Starts from every value of this client, so callers can change one setting, such as the
     * region, and keep the rest.
     */
    fun newBuilder() = Builder(retrofitClient = this)

    class Builder {
        internal var environment: TMXDeploymentEnvironment
        internal var region: TMXDeploymentRegion
        internal var moshi: Moshi
        internal var configuration: TMApigeeConfig? = null
        internal var authenticator: Authenticator
        internal var coroutineScope: CoroutineScope
        internal var retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://app.vendor.example/")
            .build()

        // Defaults: Production, US, no configuration, and an IO-dispatched scope whose
        // `SupervisorJob` keeps one failed child from cancelling the others.
        constructor() {
            environment = TMXDeploymentEnvironment.Production
            region = TMXDeploymentRegion.US
            // Reads the Kotlin response classes whose generated adapters are not shipped (ApigeeResponse, SportXRToken).
            moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            // Returning null tells OkHttp not to retry, so a 401 response reaches the caller
            // unchanged until a real authenticator is set.
            authenticator = Authenticator { _, _ ->
                null
            }
            coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }

        // The call to `this()` fills every property first, and the lines below then overwrite the
        // defaults with the source client's values.
        constructor(retrofitClient: RetrofitClient) : this() {
            environment = retrofitClient.environment
            region = retrofitClient.region
            moshi = retrofitClient.moshi
            configuration = retrofitClient.configuration
            authenticator = retrofitClient.authenticator
            coroutineScope = retrofitClient.coroutineScope
        }

        fun environment(environment: TMXDeploymentEnvironment): Builder {
            this.environment = environment
            return this
        }

        fun region(deploymentRegion: TMXDeploymentRegion): Builder {
            this.region = deploymentRegion
            return this
        }

        fun moshi(moshi: Moshi): Builder {
            this.moshi = moshi
            return this
        }

        fun configuration(configuration: TMApigeeConfig): Builder {
            this.configuration = configuration
            return this
        }

        fun authenticator(authenticator: Authenticator): Builder {
            this.authenticator = authenticator
            return this
        }

        fun coroutineScope(coroutineScope: CoroutineScope): Builder {
            this.coroutineScope = coroutineScope
            return this
        }

        fun build(): RetrofitClient {
            return RetrofitClient(this)
        }
    }
}
