/*
 * Holds the analytics settings from configuration as a Parcelable: an enabled flag, a batch size
 * and a batch time.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService
import kotlinx.parcelize.Parcelize

/**
 * Class to communicate with response object of configuration
 */
@Parcelize
class Analytics internal constructor(
    val enabled: Boolean = false,
    val batchSize: Int = 30,
    val batchTime: Int = 300
) : Parcelable {

    companion object {
        /**
         * Enabled and batch size come from the configuration response; batch time is always 300,
         * whatever the response holds.
         */
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): Analytics {
            return Analytics(
                enabled = apigeeResponse.analyticsEnabled.toBoolean(),
                batchSize = apigeeResponse.analyticsBatchSize,
                batchTime = 300)
        }
    }
}
