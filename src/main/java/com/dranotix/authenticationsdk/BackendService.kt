package com.dranotix.authenticationsdk

/**
 * The backend service to be used
 *
 * @property region [TMXDeploymentRegion] The region of the backend service to be used
 * Defaults to [TMXDeploymentRegion.US]
 * @property environment [TMXDeploymentEnvironment] The environment that is desired
 * Defaults to [TMXDeploymentEnvironment.Production]
 * @property instanceID [String] The instance ID associated with the passed in region and/or environment
 * Defaults to null
 */
data class BackendService(
    val authSource: AuthSource,
    val region: TMXDeploymentRegion = TMXDeploymentRegion.US,
    val environment: TMXDeploymentEnvironment = TMXDeploymentEnvironment.Production,
    val instanceID: String? = null
)
