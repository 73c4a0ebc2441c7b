/*
 * Fetches the remote configuration on the given dispatcher, which is IO unless another one is
 * passed. It builds the request path from the environment and region and sends it with the API key
 * to the repository. A non-null response is converted with TMApigeeConfig.fromApigeeResponse,
 * while a null response gives null.
 */
package com.dranotix.authenticationsdk.internal.configuration.domain

import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.authenticationsdk.internal.configuration.data.ConfigurationRepository
import com.dranotix.authenticationsdk.internal.configuration.mappers.ApigeePathBuilder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClientConfigurationFetcher(
    private val apiKey: String,
    private val environment: TMXDeploymentEnvironment,
    private val region: TMXDeploymentRegion,
    private val configurationRepository: ConfigurationRepository,
    private val apigeePathBuilder: ApigeePathBuilder,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * withContext suspends the caller until the repository call and mapping finish on the
     * dispatcher.
     */
    internal suspend fun fetchConfiguration(): TMApigeeConfig? = withContext(dispatcher) {
        configurationRepository.fetchConfiguration(
            apigeePathBuilder.build(environment, region),
            apiKey
        )?.let { TMApigeeConfig.fromApigeeResponse(it) }
    }
}
