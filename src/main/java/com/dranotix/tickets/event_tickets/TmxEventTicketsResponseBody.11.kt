/*
 * Turns a JSON string into a list of ticket records using a plain Gson instance. Gson fills the
 * outer body and each EventTicket by reflection. Nested value types (posting policy, suppressed
 * labels, host branding colours) are read the same way as each ticket is read. Every ticket type
 * is Serializable, so a parsed ticket can be passed on through Java serialization. Callers get
 * either a fully parsed body or null, because fromJson is the only way to build one here.
 */
package com.dranotix.tickets.event_tickets

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.util.Log
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * The private constructor leaves fromJson as the only visible factory; Gson can still create
 * instances through reflection.
 */
class TmxEventTicketsResponseBody private constructor(
    val tickets: ArrayList<EventTicket>
) {

    data class EventTicket(
        val ticketId: String?,
        val eventId: String?,
        val currentEventId: String?,
        val originalEventId: String?,
        val section: String?,
        val sectionInternal: String?,
        val row: String?,
        val rowInternal: String?,
        val seat: String?,
        val seatInternal: String?,
        val uniqueId: String?,
        val type: String?,
        val passType: String?,
        val isGeneralAdmission: Boolean,
        val aisle: String?,
        val transferType: String?,
        val ticketText1: String?,
        val ticketText2: String?,
        val wallet: Wallet?,
        val deliveryMethod: DeliveryMethod?,
        val barcode: Barcode?,
        val price: Price?,
        val termsAndConditions: TermsAndConditions?,
        val printInstructions: String?,
        val contactTypeId: String,
        val contactAttributeId: String?,
        val contactFirstName: String?,
        val contactLastname: String?,
        val contactDescription: String?,
        val isVoidable: Boolean,
        val isReturnable: Boolean,
        val gmtOfferExpiration: String?,
        val gmtReturnExpiration: String?,
        val tags: ArrayList<String>?,
        val redeemedTicketMessages: ArrayList<RedeemedTicketMessage>?,
        val order: Order?,
        val instructionsLabel: String?,
        val instructions: String?,
        val ticketFamilyId: String?,
        val shippingMethods: ArrayList<ShippingMethod>?,
        val loyaltyId: Long?,
        val fulfillmentType: String?,
        val mirrorredTransferType: String?,
        val suppressedLabels: List<SuppressedLabel>?,
        val listingPrice: Price?,
        val primaryRedeemUrl: String?,
        val primaryBookingId: String?,
        val mobileAppButtonInfo: MobileAppButtonInfo?,
        val customerPostingPolicy: String?,
        val isPriceReduced: Boolean,
        val notForResale: Boolean,
        val postingPolicyBody: PostingPolicyBody?,
        val hostV3Branding: HostV3Branding?
    ) : Serializable, EventTicketAssign {

        companion object

        data class PostingPolicyBody(
            val seatPostingId: String?,
            val sectionLabel: String?,
            val rowLabel: String?,
            val seatLabel: String?,
            val barcode: String?,
            val isGeneralAdmission: Boolean,
            val originalFaceValue: Price?
        ) : Serializable {

            companion object {
                /**
                 * A fixed serialVersionUID keeps serialized instances readable after compatible
                 * changes to the class. The nested types below follow the same pattern.
                 */
                private const val serialVersionUID = -6265672225543930212L
            }
        }

        // Every parameter has a default, so Kotlin generates a no-argument constructor. Gson can
        // call it, which means a label object missing "suppressed" still gets false.
        data class SuppressedLabel(
            @SerializedName("suppressed") @JvmField var mSuppressed: Boolean = false,
            @SerializedName("locale") @JvmField var mLocale: String? = null,
            @SerializedName("value") @JvmField var mValue: String? = null
        ) : Serializable {

            companion object {
                private const val serialVersionUID = 5974669624377900212L
            }
        }

        // The colours sit three levels deep and are reached as
        // hostV3Branding.wayFinding.colors.background.active. Any level can be null when its JSON
        // object is absent.
        data class HostV3Branding(
            @SerializedName("wayFinding") @JvmField var wayFinding: WayFinding? = null
        ) : Serializable {

            companion object {
                private const val serialVersionUID = -6265672225543930216L
            }

            data class WayFinding(
                @SerializedName("colors") @JvmField var colors: Colors? = null
            ) : Serializable {

                companion object {
                    private const val serialVersionUID = -6265672225543930215L
                }

                data class Colors(
                    @SerializedName("background") @JvmField var background: Color? = null,
                    @SerializedName("foreground") @JvmField var foreground: Color? = null,
                    @SerializedName("label") @JvmField var label: Color? = null
                ) : Serializable {

                    companion object {
                        private const val serialVersionUID = -6265672225543930214L
                    }

                    /**
                     * Holds one colour string for the active state and one for the voided state,
                     * kept exactly as given in the JSON.
                     */
                    data class Color(
                        @SerializedName("active") @JvmField var active: String? = null,
                        @SerializedName("voided") @JvmField var voided: String? = null
                    ) : Serializable {

                        companion object {
                            private const val serialVersionUID = -6265672225543930213L
                        }
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun fromJson(response: String?): TmxEventTicketsResponseBody? {
            return try {
                // A new default Gson is built on each call. Gson returns null for null or empty
                // input without throwing, so those cases also yield null.
                GsonBuilder().create().fromJson(response, TmxEventTicketsResponseBody::class.java)
            } catch (e: RuntimeException) {
                Log.e(TAG, "Error parsing JSON: ${e.message}")
                // Callers must handle null both for failed parsing and for null input.
                null
            }
        }
    }
}
