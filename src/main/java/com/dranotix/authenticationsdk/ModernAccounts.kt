/*
 * Builds the optional login settings for three account types in two stages. fromApigeeResponse
 * fills each slot from the configuration response only when that type's enabled flag converts to
 * true, and leaves the slot null otherwise. fromIntegratorParameters is then called on that result
 * and returns a new instance whose non-null slots have integrator map values laid over them. The
 * second stage only rebuilds slots that already exist, so a type switched off in the configuration
 * stays null whatever its map holds.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService.ApigeeResponse

import kotlinx.parcelize.Parcelize

@Parcelize
class ModernAccounts(
    val host: ModernAccountsData? = null,
    val mfx: ModernAccountsData? = null,
    val archtics: ModernAccountsData? = null
) : Parcelable {

    internal companion object {
        /**
         * Each of the three flags is checked on its own, so any mix of null and filled slots can
         * come out, including all three null.
         */
        internal fun fromApigeeResponse(apigeeResponse: ApigeeResponse): ModernAccounts {

            val archticsProperties = if (apigeeResponse
                    .archticsLoginModernAccountsEnabled.toBoolean()
            ) {
                // Archtics reads its own set of response fields, unlike the host and mfx branches
                // below.
                ModernAccountsData.fromArchticsApigeeResponse(apigeeResponse)
            } else null

            val hostProperties = if (apigeeResponse
                    .hostLoginModernAccountsEnabled.toBoolean()
            ) {
                ModernAccountsData.fromHostApigeeResponse(apigeeResponse)
            } else null

            val mfxProperties = if (apigeeResponse
                    .mfxLoginModernAccountsEnabled.toBoolean()
            ) {
                ModernAccountsData.fromMfxApigeeResponse(apigeeResponse)
            } else null

            return ModernAccounts(
                host = hostProperties,
                mfx = mfxProperties,
                archtics = archticsProperties
            )
        }
    }

    /**
     * This is a member rather than a companion function: it reads this instance's slots and
     * returns a fresh ModernAccounts, leaving this one unchanged.
     */
    internal fun fromIntegratorParameters(
        hostMap: Map<String, String?>,
        archticsMap: Map<String, String?>,
        mfxMap: Map<String, String?>
    ): ModernAccounts {
        // Integrator parameters override the configured values where present
        fun createModernAccountsData(
            modernAccountsData: ModernAccountsData,
            integratorParameters: Map<String, String?>
        ): ModernAccountsData {
            // A map key overrides only when present with a non-null value; for example {"scope" to
            // null} keeps the configured scope. The "intSiteToken" key feeds siteToken and
            // "redirect_uri" feeds redirectScheme. MFA settings, consumerKey, openId and
            // destinationClientId always come from the configured data.
            return ModernAccountsData(
                clientId = integratorParameters["client_id"] ?: modernAccountsData.clientId,
                mfaEnabled = modernAccountsData.mfaEnabled,
                mfaClientId = modernAccountsData.mfaClientId,
                scope = integratorParameters["scope"] ?: modernAccountsData.scope,
                siteToken = integratorParameters["intSiteToken"] ?: modernAccountsData.siteToken,
                redirectScheme = integratorParameters["redirect_uri"]
                    ?: modernAccountsData.redirectScheme,
                visualPresets = integratorParameters["visualPresets"] ?: modernAccountsData.visualPresets,
                integratorId = integratorParameters["integratorId"] ?: modernAccountsData.integratorId,
                placementId = integratorParameters["placementId"] ?: modernAccountsData.placementId,
                consumerKey = modernAccountsData.consumerKey,
                openId = modernAccountsData.openId,
                destinationClientId = modernAccountsData.destinationClientId
            )
        }

        // Each slot is paired with its own map. A null slot skips its map entirely, so
        // {"client_id" to "x"} in mfxMap has no effect when mfx is null.
        return ModernAccounts(
            host = host?.let { createModernAccountsData(it, hostMap) },
            mfx = mfx?.let { createModernAccountsData(it, mfxMap) },
            archtics = archtics?.let { createModernAccountsData(it, archticsMap) }
        )
    }
}
