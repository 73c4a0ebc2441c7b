/*
 * Parcelable game-day settings, built internally from an Apigee configuration response.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable

import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

import kotlinx.parcelize.Parcelize

@Parcelize
class GameDay(
    val enabled: Boolean = false,
    val redirectURL: String? = null,
    val teamConsumerKey: String? = null
) : Parcelable {
    companion object {
        /**
         * enabled is true only when gameDayEnabled reads "true" in any case; other text or null
         * gives false.
         */
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse) = GameDay(
            apigeeResponse.gameDayEnabled.toBoolean(),
            apigeeResponse.gameDayRedirectURL,
            apigeeResponse.teamConsumerKey
        )
    }
}
