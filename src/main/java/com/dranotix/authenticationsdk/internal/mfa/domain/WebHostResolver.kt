/*
 * Maps each deployment environment to the web host name used by the MFA code, with several
 * environments sharing one host.
 */
package com.dranotix.authenticationsdk.internal.mfa.domain

import com.dranotix.authenticationsdk.TMXDeploymentEnvironment

internal class WebHostResolver {

    fun getWebHost(environment: TMXDeploymentEnvironment): String {
        return when (environment) {
            TMXDeploymentEnvironment.Production -> PROD
            // Staging resolves to the production host, not a host of its own.
            TMXDeploymentEnvironment.Staging -> PROD
            TMXDeploymentEnvironment.Preproduction -> PREPROD
            // Development and Test both share the non-production host.
            TMXDeploymentEnvironment.Development -> NON_PROD
            TMXDeploymentEnvironment.Test -> NON_PROD
        }
    }

    companion object {
        private val PROD: String = "auth.prod.example"
        private val PREPROD: String = "auth.preprod.example"
        private val NON_PROD: String = "auth-qa.nonprod.example"
    }
}
