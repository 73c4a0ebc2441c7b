/*
 * Parcelable display settings for fan education tips: optional hex colour strings plus transfer
 * and resale tip switches. fromApigeeResponse builds them from a configuration response.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

import kotlinx.parcelize.Parcelize

@Parcelize
class FanEducation(
    val hexTintColor: String? = null,
    val hexBackgroundColor: String? = null,
    val transferTipEnabled: Boolean = true,
    val resaleTipEnabled: Boolean = true
) : Parcelable {
    companion object {
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): FanEducation {
            // Arguments are positional and must follow the constructor order; the response values
            // pass through toBoolean, so the true defaults apply only when FanEducation is built
            // directly.
            return FanEducation(
                apigeeResponse.fanEducationTintColor,
                apigeeResponse.fanEducationBackgroundColor,
                apigeeResponse.transferTipEnabled.toBoolean(),
                apigeeResponse.resaleTipEnabled.toBoolean()
            )
        }
    }
}
