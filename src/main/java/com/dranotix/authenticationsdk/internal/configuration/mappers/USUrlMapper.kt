/*
 * Maps a deployment environment to a US base URL by combining two hosts with two paths. The host
 * chooses the production or test gateway, and the path chooses prod or preprod.
 */
package com.dranotix.authenticationsdk.internal.configuration.mappers

import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.configuration.mappers.UrlMapper.Companion.PREPROD_PATH
import com.dranotix.authenticationsdk.internal.configuration.mappers.UrlMapper.Companion.PROD_PATH

internal class USUrlMapper {

    internal fun toUrl(
        environment: TMXDeploymentEnvironment,
    ) = when (environment) {
        // Staging uses the test gateway with the prod path, and Development and Test both use the
        // test gateway with the preprod path. For example, Staging gives US_STAGING_HOST followed
        // by tmx-prod/v1/.
        TMXDeploymentEnvironment.Production -> getProductionUrl()
        TMXDeploymentEnvironment.Preproduction -> getPreprodUrl()
        TMXDeploymentEnvironment.Development -> getDevelopmentUrl()
        TMXDeploymentEnvironment.Staging -> getStagingUrl()
        TMXDeploymentEnvironment.Test -> getDevelopmentUrl()
    }

    private fun getProductionUrl() = US_PROD_HOST + PROD_PATH

    private fun getStagingUrl() = US_STAGING_HOST + PROD_PATH

    private fun getPreprodUrl() = US_PROD_HOST + PREPROD_PATH

    private fun getDevelopmentUrl() = US_STAGING_HOST + PREPROD_PATH

    companion object {
        private const val US_PROD_HOST = "https://app-us.example/"
        private const val US_STAGING_HOST = "https://gateway-test.example/"
    }
}
