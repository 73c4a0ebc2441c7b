/*
 * Holds the SDK's base configuration as a Parcelable value so it can be passed between Android
 * components, and builds it from a configuration service response. The companion mapper copies
 * response fields by position into the constructor. It turns flag values into Booleans with
 * toBoolean and splits comma-space separated ID strings into lists.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService
import kotlinx.parcelize.Parcelize

/**
 * Every field except loginFlow has a default. venueNextDisabled defaults to true while the other
 * flags default to false, and localeString defaults to "en-US" but may still be null.
 */
@Parcelize
class Base(
    val loginFlow: LoginFlow,
   val uwdKey: String? = null,
   val localeString : String? = "en-US",
   val quickLoginDisabled: Boolean = false,
   val venueNextDisabled: Boolean = true,
   val externalModulesEnabled: Boolean = false,
   val accountSwitchEnabled: Boolean = false,
   val barcodeV2Enabled: Boolean = false,
   val fanWalletEnabled: Boolean = false,
   val prefetchTicketsEnabled: Boolean = false,
   val timePool: String? = null,
   val venueIdFilter: List<String>? = null,
   val attractionIdFilter: List<String>? = null,
   val logoURL: String? = null,
   val androidShowNewTicketsScreen: Boolean = false,
   val allowTeamToHostSystemExchange: Boolean = false,
   val assignFlowLearnMoreURLs: Map<String, String>? = null,

) : Parcelable {
    /**
     * The mapper passes arguments by position, so they must stay in constructor order; several
     * response names differ from the properties, e.g. disableQuickLogin feeds quickLoginDisabled
     * and prefetchEnabled feeds prefetchTicketsEnabled. split(", ") needs the exact comma-space
     * separator: "12, 34" yields ["12", "34"] but "12,34" stays one element, and a null ID string
     * gives a null filter.
     */
    companion object {
        /**
         * Maps ApigeeResponse to Base
         *
         * @param apigeeResponse is ApigeeResponse
         * @return Base
         */
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): Base =
            Base(
                LoginFlow.fromApigeeResponse(apigeeResponse),
                apigeeResponse.uwdKey,
                apigeeResponse.locale,
                apigeeResponse.disableQuickLogin.toBoolean(),
                apigeeResponse.venueNextDisabled.toBoolean(),
                apigeeResponse.externalModulesEnabled.toBoolean(),
                apigeeResponse.accountSwitchEnabled.toBoolean(),
                apigeeResponse.enableBarcodeV2.toBoolean(),
                apigeeResponse.fanWalletEnabled.toBoolean(),
                apigeeResponse.prefetchEnabled.toBoolean(),
                apigeeResponse.timePool,
                apigeeResponse.teamVenueId?.split(", "),
                apigeeResponse.teamAttractionId?.split(", "),
                apigeeResponse.brandLogo,
                apigeeResponse.androidShowNewTicketsScreen.toBoolean(),
                apigeeResponse.allowTeamToHostSystemExchange.toBoolean(),
                apigeeResponse.assignFlowLearnMoreURLs
            )
    }
}
