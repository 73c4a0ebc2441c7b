/*
 * Turns a fetched TMApigeeConfig into TMLoginConfiguration objects, one for the host sign-in flow
 * and one for the archtics flow. Nested values that are missing become empty strings, while the
 * venue and attraction filters stay null when absent. The class holds no state, so either method
 * can be called at any time.
 */
package com.dranotix.tickets.login

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.tickets.login.config.TMLoginConfiguration

@StabilityInferred(parameters = 0)
class ApigeeResponseMapper {

    /**
     * Reads only federated.host, base.uwdKey and launchAction, so any constructor fields not named
     * here keep their defaults.
     */
    fun buildHostTMLoginConfiguration(configuration: TMApigeeConfig): TMLoginConfiguration {
        return TMLoginConfiguration(
            hostConsumer = configuration.federated?.host?.consumerKey ?: "",
            hostConsumerSecret = configuration.federated?.host?.consumerSecret ?: "",
            hostRedirectScheme = configuration.federated?.host?.redirectURL ?: "",
            uwdKey = configuration.base.uwdKey ?: "",
            embeddedWebviewSettings = configuration.launchAction?.typeOfLaunchActionUrlViewer ?: "",
            embeddedWebviewURL = configuration.launchAction?.webviewURL ?: ""
        )
    }

    fun buildArchticsTMLoginConfiguration(configuration: TMApigeeConfig, teamName: String): TMLoginConfiguration {
        return TMLoginConfiguration(
            archticsConsumer = configuration.federated?.archtics?.consumerKey ?: "",
            archticsConsumerSecret = configuration.federated?.archtics?.consumerSecret ?: "",
            archticsRedirectScheme = configuration.federated?.archtics?.redirectURL ?: "",
            uwdKey = configuration.base.uwdKey ?: "",
            archticsApiKey = configuration.federated?.archtics?.apiKey ?: "",
            teamId = teamName,
            venueId = configuration.base.venueIdFilter?.joinToString(", "),
            artistId = configuration.base.attractionIdFilter?.joinToString(", ")
        )
    }
}
