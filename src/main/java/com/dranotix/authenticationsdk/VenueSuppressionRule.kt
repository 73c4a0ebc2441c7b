/*
 * Exposes suppression rules as a public Parcelable type and builds them from the configuration
 * response. A missing app name or URL becomes an empty string, and missing discovery IDs become an
 * empty list.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService
import kotlinx.parcelize.Parcelize

@Parcelize
class VenueSuppressionRule internal constructor(
    val ruleIdentifier: String,
    val appName: String?,
    val appUrl: String?,
    val venueDiscoveryIds: List<String>?
) : Parcelable {
    companion object {
        /**
         * Returns null, not an empty list, when the response has no rules field.
         */
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): List<VenueSuppressionRule>? {
            return apigeeResponse.venueSuppressionRules?.map {
                VenueSuppressionRule(
                    it.ruleIdentifier,
                    it.appName.orEmpty(),
                    it.appUrl.orEmpty(),
                    it.venueDiscoveryIds?.discovery.orEmpty()
                )
            }
        }
    }
}
