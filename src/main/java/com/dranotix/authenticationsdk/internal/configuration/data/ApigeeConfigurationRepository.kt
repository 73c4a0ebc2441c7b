/*
 * Fetches the remote configuration through a Retrofit-built ApigeeService. Any exception is logged
 * as a warning and returned as null instead of being thrown.
 */
package com.dranotix.authenticationsdk.internal.configuration.data

import javax.inject.Inject
import retrofit2.Retrofit
import timber.log.Timber

internal class ApigeeConfigurationRepository @Inject constructor(
    private val retrofit: Retrofit
) : ConfigurationRepository {

    override suspend fun fetchConfiguration(apigeePath: String, apiKey: String): ApigeeService.ApigeeResponse? = try {
        // A new service proxy is created on every call.
        val apigeeService = retrofit.create(ApigeeService::class.java)
        apigeeService.getApigeeKeys(apigeePath, apiKey)
    } catch (e: Exception) {
        Timber.w(e)
        null
    }
}
