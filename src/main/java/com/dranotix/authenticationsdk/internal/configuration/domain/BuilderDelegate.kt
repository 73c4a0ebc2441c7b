/*
 * Sets up the SDK's configuration and dependency component. It first reads or creates a persisted
 * unique id, then fetches the remote configuration through a Retrofit client that has no
 * configuration or authenticator yet. If the fetch yields nothing, it returns null. Otherwise, on
 * the IO dispatcher, it creates an authenticator bound to a new RefreshTokenContainer and rebuilds
 * the client with the configuration and authenticator. It then has ComponentProvider build the
 * component, stores the component's refresh-token wrapper into the container and injects the
 * builder. The container exists before the wrapper does, so the authenticator holds a reference
 * that is filled in afterwards.
 */
package com.dranotix.authenticationsdk.internal.configuration.domain

import android.content.Context
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeConfigurationRepository
import com.dranotix.authenticationsdk.internal.configuration.mappers.ApigeePathBuilder
import com.dranotix.authenticationsdk.internal.di.ComponentProvider
import com.dranotix.authenticationsdk.internal.di.RefreshTokenWrapperProvider
import com.dranotix.authenticationsdk.internal.login.domain.AuthenticatorProvider
import com.dranotix.authenticationsdk.internal.networking.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class BuilderDelegate {

    internal suspend fun build(
        applicationContext: Context,
        builder: TMAuthentication.Builder,
    ): TMApigeeConfig? {
        val uniqueIdGenerator = UniqueIdGenerator(applicationContext)
        val uniqueId = uniqueIdGenerator.getUniqueId()

        // This base client can only carry environment, region and scope, since the configuration
        // it must fetch does not exist yet; newBuilder later extends it.
        val retrofitClientBuilder = RetrofitClient.Builder()
            .environment(builder.environment)
            .region(builder.region)
            .coroutineScope(builder.coroutineScope)
            .build()

        val configurationFetcher = ClientConfigurationFetcher(
            builder.apiKey, builder.environment, builder.region,
            ApigeeConfigurationRepository(retrofitClientBuilder.getRetrofit(applicationContext)),
            ApigeePathBuilder()
        )
        // A null configuration stops the build here, so no authenticator or component is created
        // and the builder is not injected.
        val configuration = configurationFetcher.fetchConfiguration() ?: run {
            Timber.i("Configuration request failure")
            return null
        }
        withContext(Dispatchers.IO) {
            // The container is handed to the authenticator first and receives its wrapper once the component exists
            RefreshTokenContainer().run {
                val authenticator = AuthenticatorProvider(
                    configuration,
                    builder.coroutineScope,
                    this,
                ).getAuthenticator()
                val retrofitClient = retrofitClientBuilder.newBuilder()
                    .configuration(configuration)
                    .authenticator(authenticator)
                    .build()
                ComponentProvider(
                    configuration,
                    retrofitClient.getRetrofit(applicationContext, false),
                    applicationContext
                ).provides(builder.apiKey, uniqueId, builder.environment, builder.colors).let {
                    // The cast requires the provided component to also implement
                    // RefreshTokenWrapperProvider, otherwise it throws ClassCastException.
                    refreshTokenWrapper = (it as RefreshTokenWrapperProvider).getRefreshTokenWrapper()
                    it.injectAuthenticationBuilder(builder)
                }
            }
        }
        return configuration
    }
}
