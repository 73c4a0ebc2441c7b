/*
 * Maps a deployment environment to a UK base URL by joining one fixed host with either the
 * production or the preprod path from UrlMapper.
 */
package com.dranotix.authenticationsdk.internal.configuration.mappers

import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.configuration.mappers.UrlMapper.Companion.PREPROD_PATH
import com.dranotix.authenticationsdk.internal.configuration.mappers.UrlMapper.Companion.PROD_PATH

internal class UKUrlMapper {

    internal fun toUrl(
        environment: TMXDeploymentEnvironment,
    ) = when (environment) {
        // Production and Staging share the production path, while Preproduction, Development and
        // Test share the preprod path. The UK has no separate staging or development host.
        TMXDeploymentEnvironment.Production -> getProductionUrl()
        TMXDeploymentEnvironment.Preproduction -> getPreprodUrl()
        TMXDeploymentEnvironment.Development -> getPreprodUrl()
        TMXDeploymentEnvironment.Staging -> getProductionUrl()
        TMXDeploymentEnvironment.Test -> getPreprodUrl()
    }

    /**
     * The host ends with a slash and the path does not start with one, so plain concatenation
     * gives a single separator.
     */
    private fun getProductionUrl() = UK_HOST + PROD_PATH

    private fun getPreprodUrl() = UK_HOST + PREPROD_PATH

    companion object {
        private const val UK_HOST = "https://app-uk.example/"
    }
}
