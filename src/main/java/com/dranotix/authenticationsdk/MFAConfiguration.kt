/*
 * Parcelable MFA settings built internally from an Apigee configuration response: strings are
 * copied as-is and flags are parsed from text.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

import kotlinx.parcelize.Parcelize

@Parcelize
class MFAConfiguration(
    val language: String? = null,
    val mfaHostEnabled: Boolean = false,
    val mfaArchticsEnabled: Boolean = false,
    val mfaMicroflexEnabled: Boolean = false,
    val mfaAndroidClientId: String? = null,
    val modernAccountsIntSiteToken: String? = null,
    val modernAccountsVisualPresets: String? = null,
    val mfaBarcodeEnabled: Boolean = false
) : Parcelable {
    companion object {
        /**
         * Arguments are positional, so their order must match the constructor; the locale field
         * fills language. Each flag is true only for "true" in any case, so a missing value leaves
         * it false.
         */
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse) = MFAConfiguration(
            apigeeResponse.locale,
            apigeeResponse.mfaHostEnabled.toBoolean(),
            apigeeResponse.mfaArchticsEnabled.toBoolean(),
            apigeeResponse.mfaMicroflexEnabled.toBoolean(),
            apigeeResponse.mfaAndroidClientId,
            apigeeResponse.modernAccountsIntSiteToken,
            apigeeResponse.modernAccountsVisualPresets,
            apigeeResponse.mfaBarcodeEnabled.toBoolean()
        )
    }
}
