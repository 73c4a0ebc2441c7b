/*
 * Builds the login page address. buildParameters gathers the query fields from ModernAccountsData,
 * the injected device id and a fresh random state value. appendConfigurationParameters then joins
 * an environment-specific base, a path and those fields into one URL.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import java.net.URLEncoder
import java.util.UUID
import javax.inject.Inject
import com.dranotix.authenticationsdk.internal.LocalServer

class UrlQueryBuilder @Inject constructor(
    @Qualifiers.UniqueId private val uniqueId: String,
    @Qualifiers.Environment private val environment: TMXDeploymentEnvironment
) {

    /*
        Query params for the login page; openId is only added when present
     */
    internal fun buildParameters(
        specificSchemeSuffix: String,
        modernAccountsData: ModernAccountsData,
        language: String
    ): Map<String, String> {
        // mutableMapOf keeps insertion order, and the query string is later written in that order,
        // with openId last when set. state is a new UUID on each call.
        val fields = mutableMapOf(
            "redirect_uri" to "${modernAccountsData.redirectScheme}://$specificSchemeSuffix",
            "response_type" to "code",
            "state" to UUID.randomUUID().toString(),
            "scope" to modernAccountsData.scope,
            "lang" to language,
            "client_id" to modernAccountsData.clientId,
            "integratorId" to modernAccountsData.integratorId,
            "placementId" to modernAccountsData.placementId,
            "visualPresets" to modernAccountsData.visualPresets,
            "intSiteToken" to modernAccountsData.siteToken,
            "hideLeftPanel" to "true",
            "deviceId" to uniqueId
        )

        modernAccountsData.openId?.let {
            fields["openId"] = it
        }

        // Absent values go out empty.
        return fields.mapValues { it.value.orEmpty() }
    }

    internal fun appendConfigurationParameters(path: String, params: Map<String, String>): String {
        val sb = StringBuilder(baseUrl(environment) + path)

        // Writes '?' before the first pair and '&' before each later one. With an empty map the
        // result is just base plus path.
        for ((index, entry) in params.entries.withIndex()) {
            if (index == 0) sb.append('?')
            else sb.append('&')
            // Keys go out unencoded. Values are form-encoded and then '+' becomes '%20', so "en
            // US" becomes "en+US" and then "en%20US". A literal '+' has already become "%2B", so
            // the replace leaves it alone.
            sb.append(entry.key).append('=').append(URLEncoder.encode(entry.value, "UTF-8").replace("+", "%20"))
        }
        return sb.toString()
    }

    /**
     * Production and Staging share one host, and Preproduction and Test share another. The chosen
     * host passes through LocalServer.url.
     */
    private fun baseUrl(deploymentEnvironment: TMXDeploymentEnvironment) = LocalServer.url(when (deploymentEnvironment) {
        is TMXDeploymentEnvironment.Production, is TMXDeploymentEnvironment.Staging -> "https://auth.dranotix.com"
        is TMXDeploymentEnvironment.Preproduction, is TMXDeploymentEnvironment.Test -> "https://auth.tmus.preprod.ticketmaster.net"
        is TMXDeploymentEnvironment.Development -> "https://auth-qa.nonprod.ticketmaster.net"
    })
}
