/*
 * Parcelable federated login configuration holding one FederatedData set for host, one for
 * archtics and an optional locale. fromApigeeResponse fills all three from a single configuration
 * response.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

import kotlinx.parcelize.Parcelize

@Parcelize
class Federated(
    val host: FederatedData? = null,
    val archtics: FederatedData? = null,
    val locale: String? = null
) : Parcelable {

    companion object {
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): Federated {
            // Both nested sets are always created here, so host and archtics are non-null even
            // when every field inside them is null.
            return Federated(
                FederatedData.fromHostApigeeResponse(apigeeResponse),
                FederatedData.fromArchticsApigeeResponse(apigeeResponse),
                apigeeResponse.locale
            )
        }
    }
}
