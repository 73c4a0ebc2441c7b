/*
 * Holds the login settings for one account type, filled from the configuration response by one of
 * three factories. The host and mfx factories read the same shared response fields. The archtics
 * factory reads archtics-specific fields for most values but shares the redirect scheme and MFA
 * client id with the others. orEmpty keeps clientId and destinationClientId non-null by turning a
 * missing value into "". None of the factories set openId, the only var, so it starts null.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService.ApigeeResponse

import kotlinx.parcelize.Parcelize

@Parcelize
class ModernAccountsData(
    val clientId: String = "",
    val destinationClientId: String = "",
    val mfaEnabled: Boolean = false,
    val mfaClientId: String? = null,
    val scope: String? = null,
    val siteToken: String? = null,
    val redirectScheme: String? = null,
    val visualPresets: String? = null,
    val integratorId: String? = null,
    val placementId: String? = null,
    val consumerKey: String? = null,
    var openId: String? = null
) : Parcelable {

    internal companion object {
        /**
         * destinationClientId is not passed here and stays at its "" default.
         */
        internal fun fromHostApigeeResponse(apigeeResponse: ApigeeResponse): ModernAccountsData {
            return ModernAccountsData(
                clientId = apigeeResponse.modernAccountsClientId.orEmpty(),
                mfaEnabled = apigeeResponse.mfaHostEnabled.toBoolean(),
                mfaClientId = apigeeResponse.mfaAndroidClientId,
                scope = apigeeResponse.modernAccountsScope,
                siteToken = apigeeResponse.modernAccountsIntSiteToken,
                redirectScheme = apigeeResponse.modernAccountsRedirectScheme,
                visualPresets = apigeeResponse.modernAccountsVisualPresets,
                integratorId = apigeeResponse.modernAccountsIntegratorId,
                placementId = apigeeResponse.modernAccountsPlacementId,
                consumerKey = apigeeResponse.hostConsumerKey
            )
        }

        /**
         * The shared modern-accounts client id goes to destinationClientId, while clientId comes
         * from the archtics id. If the archtics id is null, clientId becomes "" yet
         * destinationClientId still carries the shared id. MFA is read from mfaArchticsEnabled and
         * the key comes from teamConsumerKey.
         */
        internal fun fromArchticsApigeeResponse(apigeeResponse: ApigeeResponse): ModernAccountsData {
            return ModernAccountsData(
                clientId = apigeeResponse.archticsModernAccountsClientId.orEmpty(),
                destinationClientId = apigeeResponse.modernAccountsClientId.orEmpty(),
                mfaEnabled = apigeeResponse.mfaArchticsEnabled.toBoolean(),
                mfaClientId = apigeeResponse.mfaAndroidClientId,
                scope = apigeeResponse.archticsModernAccountsScope,
                siteToken = apigeeResponse.archticsModernAccountsIntSiteToken,
                redirectScheme = apigeeResponse.modernAccountsRedirectScheme,
                visualPresets = apigeeResponse.archticsModernAccountsVisualPresets,
                integratorId = apigeeResponse.archticsModernAccountsIntegratorId,
                placementId = apigeeResponse.archticsModernAccountsPlacementId,
                consumerKey = apigeeResponse.teamConsumerKey
            )
        }
        /**
         * Reads exactly the same fields as fromHostApigeeResponse, including mfaHostEnabled and
         * hostConsumerKey, so host and mfx entries built from one response hold equal values.
         */
        internal fun fromMfxApigeeResponse(apigeeResponse: ApigeeResponse): ModernAccountsData {
            return ModernAccountsData(
                clientId = apigeeResponse.modernAccountsClientId.orEmpty(),
                mfaEnabled = apigeeResponse.mfaHostEnabled.toBoolean(),
                mfaClientId = apigeeResponse.mfaAndroidClientId,
                scope = apigeeResponse.modernAccountsScope,
                siteToken = apigeeResponse.modernAccountsIntSiteToken,
                redirectScheme = apigeeResponse.modernAccountsRedirectScheme,
                visualPresets = apigeeResponse.modernAccountsVisualPresets,
                integratorId = apigeeResponse.modernAccountsIntegratorId,
                placementId = apigeeResponse.modernAccountsPlacementId,
                consumerKey = apigeeResponse.hostConsumerKey
            )
        }
    }
}
