/*
 * Carries the SportXR login settings taken from the configuration response in a Parcelable holder;
 * only redirectScheme and clientName are derived rather than copied.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService.ApigeeResponse

import kotlinx.parcelize.Parcelize

@Parcelize
class SportXR(
    val consumerKey: String? = null,
    val redirectScheme: String? = null,
    val tenantId: String? = null,
    val scope: String? = null,
    val cookieName: String? = null,
    val clientName: String? = null
) : Parcelable {

    internal companion object {
        internal fun fromApigeeResponse(apigeeResponse: ApigeeResponse): SportXR {
            return SportXR(
                consumerKey = apigeeResponse.sportXRConsumerKey,
                redirectScheme = apigeeResponse.sportXRRedirectScheme + "://login",
                tenantId = apigeeResponse.sportXRTenantId,
                scope = apigeeResponse.sportXRScope,
                cookieName = apigeeResponse.sportXRCookieName,
                // Client name is the tenant id without its "tenant:" prefix
                clientName = apigeeResponse.sportXRTenantId?.replace("tenant:", "") ?: ""
            )
        }
    }
}
