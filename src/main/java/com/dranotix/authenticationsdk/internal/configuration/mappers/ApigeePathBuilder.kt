/*
 * Picks the key path for a deployment: only the UK region in Preproduction gets the preprod key
 * path, and every other region and environment pair gets the default path.
 */
package com.dranotix.authenticationsdk.internal.configuration.mappers

import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion

internal class ApigeePathBuilder {

    fun build(
        environment: TMXDeploymentEnvironment,
        region: TMXDeploymentRegion
    ): String {
        return if (
            region == TMXDeploymentRegion.UK &&
            environment == TMXDeploymentEnvironment.Preproduction
        ) {
            "/presence-sdk-preprod/keys"
        } else {
            "/presence-sdk/keys"
        }
    }
}
