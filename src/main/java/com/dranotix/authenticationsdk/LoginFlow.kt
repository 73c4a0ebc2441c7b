/*
 * Sealed parcelable set of singleton login flows; the companion picks one from an Apigee
 * configuration response.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

import kotlinx.parcelize.Parcelize

@Parcelize
sealed class LoginFlow : Parcelable {
    @Parcelize
    object MicroFlex : LoginFlow()

    @Parcelize
    object SportXR : LoginFlow()

    @Parcelize
    object Federated : LoginFlow()

    @Parcelize
    object ModernAccounts : LoginFlow()

    companion object {
        // A SportXR consumer key wins; otherwise Federated unless any modern accounts login is enabled.
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse) = when {
            // A null, empty or whitespace-only key does not count.
            !apigeeResponse.sportXRConsumerKey.isNullOrBlank() -> SportXR
            // A flag counts only if it reads "true" in any case; e.g. all three null gives
            // Federated, while an mfx flag of "TRUE" gives ModernAccounts.
            !apigeeResponse.hostLoginModernAccountsEnabled.toBoolean() &&
                    !apigeeResponse.archticsLoginModernAccountsEnabled.toBoolean() &&
                    !apigeeResponse.mfxLoginModernAccountsEnabled.toBoolean() -> Federated
            else -> ModernAccounts
        }
    }
}
