/*
 * Parcelable launch settings built internally from an Apigee configuration response.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

import kotlinx.parcelize.Parcelize

@Parcelize
class LaunchAction(
    val typeOfLaunchActionUrlViewer: String? = null,
    val webviewURL: String? = null
) : Parcelable {
    companion object {
        /**
         * Maps launchURL into typeOfLaunchActionUrlViewer; both strings pass through unchanged,
         * nulls included.
         */
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse) = LaunchAction(
            apigeeResponse.launchURL,
            apigeeResponse.webviewURL
        )
    }
}
