/*
 * Parcelable credential set for one federated login provider: consumer key and secret, redirect
 * URL and an optional API key. Two factories map different prefixes of the same configuration
 * response into it.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

import kotlinx.parcelize.Parcelize

@Parcelize
class FederatedData(
    val consumerKey: String? = null,
    val consumerSecret: String? = null,
    val redirectURL: String? = null,
    val apiKey: String? = null
) : Parcelable {
    companion object {

        /**
         * Reads the host fields and passes null for apiKey, so host data built here never carries
         * an API key.
         */
        internal fun fromHostApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): FederatedData {
            return FederatedData(
                apigeeResponse.hostConsumerKey,
                apigeeResponse.hostConsumerSecret,
                apigeeResponse.hostRedirectURL,
                null
            )
        }

        /**
         * Reads the team fields, including teamApiKey, so this is the only factory that fills
         * apiKey.
         */
        internal fun fromArchticsApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): FederatedData =
            FederatedData(
                apigeeResponse.teamConsumerKey,
                apigeeResponse.teamConsumerSecret,
                apigeeResponse.teamRedirectURL,
                apigeeResponse.teamApiKey
            )
    }
}
