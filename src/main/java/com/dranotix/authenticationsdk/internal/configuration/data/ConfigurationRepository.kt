/*
 * Abstracts fetching the configuration response by path and key. The Apigee implementation reports
 * failure as a null result.
 */
package com.dranotix.authenticationsdk.internal.configuration.data

internal interface ConfigurationRepository {
    suspend fun fetchConfiguration(apigeePath: String, apiKey: String): ApigeeService.ApigeeResponse?
}
