/*
 * Factory methods that each build one link of the external-login chain. The output of one method
 * feeds the next: the client yields Retrofit, Retrofit yields the API, and the API plus headers
 * yield the data source, which with an AuthDataSaver yields the repository. Each call returns a
 * new object and keeps nothing, so the caller owns the instances and the call order.
 */
package com.dranotix.authenticationsdk.internal.external.di

import android.content.Context
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.authenticationsdk.internal.appName
import com.dranotix.authenticationsdk.internal.external.data.datasources.ExternalDataSource
import com.dranotix.authenticationsdk.internal.external.data.remote.ExternalNetworkDataSource
import com.dranotix.authenticationsdk.internal.external.data.remote.api.ExternalAPI
import com.dranotix.authenticationsdk.internal.external.data.repositories.ExternalRepository
import com.dranotix.authenticationsdk.internal.external.domain.ExternalRepositoryImpl
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.dranotix.authenticationsdk.internal.networking.RetrofitClient
import retrofit2.Retrofit

internal class ExternalModule {

    /**
     * Environment and region are passed to the builder, which yields the RetrofitClient whose
     * Retrofit instance backs the API.
     */
    fun provideRetrofitClient(environment: TMXDeploymentEnvironment, region: TMXDeploymentRegion) : RetrofitClient {
        return RetrofitClient.Builder()
            .environment(environment)
            .region(region)
            .build()
    }

    fun provideRetrofit(context: Context, retrofitClient: RetrofitClient) : Retrofit {
        return retrofitClient.getRetrofit(context)
    }
    fun provideExternalAPI(retrofit: Retrofit): ExternalAPI {
        // Retrofit's create returns a proxy implementing ExternalAPI's annotated methods as HTTP
        // calls.
        return retrofit.create(ExternalAPI::class.java)
    }
    /**
     * Headers combine the device uniqueId, the apiKey and the app name read from the context.
     */
    fun provideHeaderMap(context: Context, uniqueId: String, apiKey: String) : HeadersBuilder {
        return HeadersBuilder(uniqueId, apiKey, context.appName())
    }
    /**
     * Returns the interface type, so callers depend on ExternalDataSource rather than the network
     * class.
     */
    fun provideExternalDataSource(externalAPI: ExternalAPI, apiKey: String, headersBuilder: HeadersBuilder): ExternalDataSource {
        return ExternalNetworkDataSource(externalAPI, apiKey, headersBuilder)
    }
    fun provideExternalRepository(externalDataSource: ExternalDataSource, authDataSaver: AuthDataSaver) : ExternalRepository {
        return ExternalRepositoryImpl(externalDataSource, authDataSaver)
    }

}
