/*
 * Chooses the regional mapper for a region, gets its base URL for the environment and passes that
 * URL through LocalServer.url. The companion holds the path suffixes that both regional mappers
 * append.
 */
package com.dranotix.authenticationsdk.internal.configuration.mappers

import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.authenticationsdk.internal.LocalServer

internal class UrlMapper {

    internal fun toUrl(
        environment: TMXDeploymentEnvironment,
        region: TMXDeploymentRegion,
    ) = LocalServer.url(when (region) {
        TMXDeploymentRegion.UK -> UKUrlMapper().toUrl(environment)
        TMXDeploymentRegion.US -> USUrlMapper().toUrl(environment)
    })

    companion object {
        const val PROD_PATH = "tmx-prod/v1/"

        const val PREPROD_PATH = "tmx-preprod/v1/"
    }
}
