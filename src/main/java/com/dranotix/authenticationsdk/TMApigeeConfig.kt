/*
 * Holds SDK configuration built from an Apigee service response, as a Parcelable value that can
 * travel in Android bundles and intents. fromApigeeResponse is the mapping path from a response:
 * it hands each nested section to that type's own fromApigeeResponse and turns the response's flag
 * fields into Booleans with toBoolean. Properties without defaults (base, analytics, fanEducation,
 * gameday) must always be supplied, while the optional sections hold whatever their nested
 * factories return.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel writing and reading code from the primary constructor's
 * properties, so any property added there must be of a type Parcelize can write or the class will
 * not compile.
 */
@Parcelize
class TMApigeeConfig(
    val base: Base,
    val modernAccounts: ModernAccounts? = null,
    val mfaConfiguration: MFAConfiguration? = null,
    val federated: Federated? = null,
    val sportXR: SportXR? = null,
    val analytics: Analytics,
    val fanEducation: FanEducation,
    val gameday: GameDay,
    val launchAction: LaunchAction? = null,
    val googleStartBindingURL: String? = null,
    val googleStartBindingMarket: String? = null,
    val createExternalGuestUser: Boolean? = null,
    val shouldUseICCPTicketsFetch: Boolean? = null,
    val venueUnsuppressRuleIdentifier: String? = null,
    val venueSuppressionRule: List<VenueSuppressionRule>? = null,
    val assignFlowEnabled: Boolean? = null,
    val isSafetixDeviceBindingEnabled: Boolean? = null,
    val isTransferEnabled: Boolean? = null,
    val upsellAddOnsEnabled: Boolean? = null,
    val forceHostWebTransfer: Boolean = false,
    val forceArchticsWebTransfer: Boolean = false,
    val forceMicroflexWebTransfer: Boolean = false
) : Parcelable {

    companion object {
        /**
         * Internal, so code outside the module cannot build a config from a raw response and must
         * use the public constructor.
         */
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): TMApigeeConfig {
            // Some properties read response fields with different names
            // (venueunsupressRuleIdentifier, isSafetixDeviceBindingFeatureEnabled), so searching
            // by the property name alone will not find where their values come from.
            return TMApigeeConfig(
                base = Base.fromApigeeResponse(apigeeResponse),
                modernAccounts = ModernAccounts.fromApigeeResponse(apigeeResponse),
                mfaConfiguration = MFAConfiguration.fromApigeeResponse(apigeeResponse),
                federated = Federated.fromApigeeResponse(apigeeResponse),
                sportXR = SportXR.fromApigeeResponse(apigeeResponse),
                analytics = Analytics.fromApigeeResponse(apigeeResponse),
                fanEducation = FanEducation.fromApigeeResponse(apigeeResponse),
                gameday = GameDay.fromApigeeResponse(apigeeResponse),
                launchAction = LaunchAction.fromApigeeResponse(apigeeResponse),
                googleStartBindingURL = apigeeResponse.googleStartBindingURL,
                googleStartBindingMarket = apigeeResponse.googleStartBindingMarket,
                createExternalGuestUser = apigeeResponse.createExternalGuestUser.toBoolean(),
                shouldUseICCPTicketsFetch = apigeeResponse.shouldUseICCPTicketsFetch.toBoolean(),
                venueUnsuppressRuleIdentifier = apigeeResponse.venueunsupressRuleIdentifier,
                venueSuppressionRule = VenueSuppressionRule.fromApigeeResponse(apigeeResponse),
                assignFlowEnabled = apigeeResponse.assignFlowEnabled.toBoolean(),
                isSafetixDeviceBindingEnabled = apigeeResponse.isSafetixDeviceBindingFeatureEnabled.toBoolean(),
                isTransferEnabled = apigeeResponse.isTransferEnabled.toBoolean(),
                upsellAddOnsEnabled = apigeeResponse.upsellAddOnsEnabled.toBoolean(),
                forceHostWebTransfer = apigeeResponse.forceHostWebTransfer.toBoolean(),
                forceArchticsWebTransfer = apigeeResponse.forceArchticsWebTransfer.toBoolean(),
                forceMicroflexWebTransfer = apigeeResponse.forceMicroflexWebTransfer.toBoolean()
            )
        }
    }
}
