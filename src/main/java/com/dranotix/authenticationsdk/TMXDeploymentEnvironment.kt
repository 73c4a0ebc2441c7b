package com.dranotix.authenticationsdk

import java.io.Serializable

/**
 * The backend deployment the SDK talks to. Each environment picks its own gateway, web and auth hosts.
 */
sealed class TMXDeploymentEnvironment : Serializable {
    data object Production : TMXDeploymentEnvironment()
    data object Staging : TMXDeploymentEnvironment()
    data object Preproduction : TMXDeploymentEnvironment()
    data object Development : TMXDeploymentEnvironment()
    data object Test : TMXDeploymentEnvironment()
}
