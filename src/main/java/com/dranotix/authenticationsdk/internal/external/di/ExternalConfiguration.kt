/*
 * Builds and holds the object graph for external-token login. configure creates a RetrofitClient
 * for the given environment and region, gets a Retrofit instance from it, and then wires the API,
 * headers, network data source, auth saver and repository in that order through ExternalModule.
 * Callers must run configure before reading externalRepository, because reading a lateinit
 * property before it is set throws UninitializedPropertyAccessException.
 */
package com.dranotix.authenticationsdk.internal.external.di

import android.content.Context
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.authenticationsdk.internal.external.data.datasources.ExternalDataSource
import com.dranotix.authenticationsdk.internal.external.data.remote.api.ExternalAPI
import com.dranotix.authenticationsdk.internal.external.data.repositories.ExternalRepository
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.dranotix.authenticationsdk.internal.networking.RetrofitClient
import retrofit2.Retrofit

internal class ExternalConfiguration {
    /**
     * All instances come from this single module, which only constructs objects and keeps no
     * state.
     */
    private val module = ExternalModule()

    lateinit var externalRepository: ExternalRepository

    private lateinit var retrofitClient: RetrofitClient
    var retrofit: Retrofit? = null
    private lateinit var externalAPI: ExternalAPI
    private lateinit var headersBuilder: HeadersBuilder
    private lateinit var externalDataSource: ExternalDataSource
    private lateinit var authDataSaver: AuthDataSaver

    fun configure(
        context: Context,
        environment: TMXDeploymentEnvironment,
        region: TMXDeploymentRegion,
        uniqueId: String,
        apiKey: String,
        authRepository: AuthRepository
    ) {
        retrofitClient = module.provideRetrofitClient(environment, region)
        retrofit = module.provideRetrofit(context, retrofitClient)
        // retrofit is nullable, so the rest of the wiring is gated by let; provideRetrofit returns
        // a non-null Retrofit, so the block runs.
        retrofit?.let { retrofit ->
            externalAPI = module.provideExternalAPI(retrofit)
            headersBuilder = module.provideHeaderMap(context, uniqueId, apiKey)
            // The same apiKey goes into both the header builder and the data source.
            externalDataSource = module.provideExternalDataSource(externalAPI, apiKey, headersBuilder)
            // Built here from the caller's AuthRepository so that login results are persisted
            // through it.
            authDataSaver = AuthDataSaver(authRepository, apiKey)
            externalRepository = module.provideExternalRepository(externalDataSource, authDataSaver)
        }
    }

}
