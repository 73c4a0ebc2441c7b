/*
 * Defines the Gson-mapped models for an event-tickets response and a static entry point that
 * parses a JSON string into them. fromJson returns null on any runtime parse failure, so callers
 * get a null check instead of an exception. EventTicket holds one ticket: most of its properties
 * are bound to JSON keys through @SerializedName, and the rest are only filled when a key matching
 * the field name is present, otherwise keeping their defaults. Delivery groups the UTC date
 * formats with the nested PassData and Platform wallet-pass models. The three data classes
 * implement java.io.Serializable with fixed serialVersionUIDs.
 */
package com.dranotix.tickets.event_tickets

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignSecureTicket
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import com.dranotix.tickets.util.Log
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Declares no properties of its own, so a parsed instance carries no JSON values; the nested types
 * define the ticket and delivery shapes.
 */
class TmxEventTicketsResponseBody {
    companion object {
        // Returns null when the response cannot be parsed.
        @JvmStatic
        fun fromJson(response: String?): TmxEventTicketsResponseBody? {
            // The try is used as an expression, so the parse result or the null from the catch
            // branch is returned directly.
            return try {
                // Builds a Gson with default settings on every call, so no custom type adapters or
                // naming policies apply. Keys without a @SerializedName match on the Java field
                // name. Gson returns null for a null input string rather than throwing.
                GsonBuilder().create().fromJson(response, TmxEventTicketsResponseBody::class.java)
            } catch (e: RuntimeException) {
                // Only RuntimeException is caught; Gson's JsonSyntaxException is one, so malformed
                // JSON ends here, while Errors still propagate to the caller.
                Log.e(TAG, "Error parsing JSON: " + e.message)
                // A null result means the response could not be parsed, so callers must handle
                // null rather than an empty body.
                null
            }
        }
    }

    /**
     * Has no properties of its own and serves as a namespace for the shared date formats and the
     * PassData model.
     */
    class Delivery : Serializable {
        companion object {
            /**
             * Holds two patterns that differ only in the zone letter: Z takes an RFC 822 offset
             * such as +0100, and X takes an ISO 8601 offset such as +01:00. Both instances are
             * shared through the companion.
             */
            val DELIVERY_DATE_FORMATS: Array<DateFormat> = arrayOf(
                makeDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
                makeDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
            )

            // Date formats are interpreted in UTC.
            private fun makeDateFormat(format: String): DateFormat {
                // SimpleDateFormat with only a pattern uses the default locale for any
                // locale-sensitive parts of the pattern.
                return SimpleDateFormat(format).apply {
                    // Both patterns carry an explicit offset, so parsed instants come from the
                    // text's offset; the UTC zone governs how dates are formatted back to text.
                    timeZone = TimeZone.getTimeZone("UTC")
                }
            }
        }

        /**
         * Wallet-pass data for a delivery. The JSON key "android" maps to mPlatform, and a missing
         * presenceEnabled key leaves the flag false.
         */
        data class PassData(
                @SerializedName("android")
                @JvmField
                var mPlatform: Platform? = null,
                @SerializedName("presenceEnabled")
                var mPresenceEnabled: Boolean = false
        ) : Serializable {
            companion object {
                /**
                 * Fixing the UID keeps previously serialized PassData readable after recompiles;
                 * changing it makes older serialized forms fail to deserialize.
                 */
                private const val serialVersionUID = -9022550452895435611L
            }

            /**
             * Platform-specific wallet fields: the JWT string under "jwt", plus flags for whether
             * the pass was added to the wallet and whether binding is required. Each flag defaults
             * to false when its key is absent.
             */
            data class Platform(
                    @SerializedName("jwt")
                    @JvmField
                    var androidWalletJwt: String? = null,
                    @SerializedName("addedToWallet")
                    var addedToWallet: Boolean = false,
                    @SerializedName("binding_required")
                    var  bindingRequired: Boolean = false
            ) : Serializable {

                companion object {
                    /**
                     * Same role as the PassData UID: changing it breaks deserialization of stored
                     * Platform instances.
                     */
                    private const val serialVersionUID = -530356503961235651L
                }
            }
        }
    }

    data class EventTicket(
            @SerializedName("event_id")
            @JvmField
            var mEventId: String? = null,
            @SerializedName("unique_id")
            @JvmField
            var mUniqueId: String? = null,
            @SerializedName("disco_event_id")
            @JvmField
            var mDiscoEventId: String? = null,
            @SerializedName("ticket_id")
            @JvmField
            var mTicketId: String? = null,
            @SerializedName("seat_label")
            @JvmField
            var mSeatLabel: String? = null,
            @SerializedName("more_actions")
            @JvmField
            var mTicketActions: List<TicketAction>? = null,
            @SerializedName("added_values")
            @JvmField
            var addedValues: List<AddedValue>? = null,
            @SerializedName("seat_type")
            @JvmField
            var mSeatType: String? = null,
            @SerializedName("general_admission")
            @JvmField
            var mGeneralAdmission: Boolean = false,
            @SerializedName("section_label_override")
            @JvmField
            var mSectionLabelOverride: SuppressedLabel? = null,
            @SerializedName("row_label_override")
            @JvmField
            var mRowLabelOverride: SuppressedLabel? = null,
            @SerializedName("seat_label_override")
            @JvmField
            var mSeatLabelOverride: SuppressedLabel? = null,
            @SerializedName("seat_increment")
            @JvmField
            var mSeatIncrement: Int = 0,
            @SerializedName("section_label")
            @JvmField
            var mSectionLabel: String? = null,
            @SerializedName("row_label")
            @JvmField
            var mRowLabel: String? = null,
            @SerializedName("ticket_type")
            val ticketTypeString: String? = null,
            @SerializedName("ticket_type_description")
            @JvmField
            var mTicketTypeDescription: String? = null,
            @SerializedName("order_status")
            @JvmField
            var mOrderStatus: String? = null,
            @SerializedName("transfer_status")
            @JvmField
            var mTransferStatus: String? = null,
            @SerializedName("posting_status")
            @JvmField
            var mPostingStatus: String? = null,
            @SerializedName("sell_button_override_url")
            @JvmField
            var sellButtonOverrideURL: String? = null,
            @SerializedName("event_name")
            @JvmField
            var mEventName: String? = null,
            @SerializedName("seat_transfer_id")
            @JvmField
            var mSeatTransferId: String? = null,
            @SerializedName("seat_posting_id")
            @JvmField
            var mSeatPostingId: String? = null,
            @SerializedName("posting_id")
            @JvmField
            var mPostingId: String? = null,
            @SerializedName("purchase_date")
            @JvmField
            var mPurchaseDate: String? = null,
            @SerializedName("order_purchase_date")
            var mOrderPurchaseDate: String? = null,
            @SerializedName("print_status")
            var mPrintStatus: String? = null,
            @SerializedName("print_eligibility")
            var mPrintEligibility: String? = null,
            @SerializedName("order_source")
            var mOrderSource: String? = null,
            @SerializedName("is_host_ticket")
            @JvmField
            var mIsHostTicket: Boolean = false,
            @SerializedName("order_id")
            @JvmField
            var mOrderId: String? = null,
            @SerializedName("encoded_order_id")
            var mEncodedOrderId: String? = null,
            @SerializedName("param_ref")
            @JvmField
            var mRefOrderId: String? = null,
            @SerializedName("terms_and_conditions")
            @JvmField
            var mTerms: String? = null,
            @SerializedName("host_branding")
            @JvmField
            var mHostBranding: HostBranding? = null,
            @SerializedName("delivery_service_type")
            @JvmField
            var mDeliveryServiceType: String? = null,
            @SerializedName("third_party_resale")
            @JvmField
            var mThirdPartyResale: Boolean = false,
            @SerializedName("posting")
            @JvmField
            var mPosting: TmxPostingDetailsResponseBody.TmxPostingItem? = null,
            @SerializedName("transfer")
            @JvmField
            var mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem? = null,
            @SerializedName("transfer_id")
            @JvmField
            var mTransferId: String? = null,
            @SerializedName("recipient")
            var recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient? = null,
            @SerializedName("seat_attributes")
            @JvmField
            var mSeatAttributes: List<SeatAttributes>? = null,
            @SerializedName("fan_info")
            @JvmField
            var mFanInfo: FanInfo? = null,
            @SerializedName("entry_gate")
            @JvmField
            var mEntryGate: String? = null,
            @SerializedName("delivery")
            @JvmField
            var mDelivery: Delivery? = null,
            @SerializedName("ticket_price")
            @JvmField
            var mTicketPrice: Float = 0f,
            @SerializedName("ticket_price_breakdown")
            var mTicketPriceBreakdown: List<BreakdownPrice>? = null,
            @SerializedName("render_status")
            @JvmField
            var mRenderStatus: String? = null,
            @SerializedName("event_code")
            var mEventCode: String? = null,
            @SerializedName("ticket_description")
            var ticketDescription: String? = null,
            @SerializedName("ticket_text_lines")
            var mTicketLines: List<String>? = null,
            @SerializedName("seat_from")
            @JvmField
            var mThirdPartySeatFrom: String? = null,
            @SerializedName("seat_thru")
            @JvmField
            var mThirdPartySeatThru: String? = null,
            @SerializedName("seat_qty")
            @JvmField
            var mThirdPartySeatQty: Int = 0,
            @SerializedName("orders_api")
            var mOrdersApi: Boolean = false,
            @SerializedName("vip_color")
            @JvmField
            var vipColor: String? = null,
            @SerializedName("vip_text")
            @JvmField
            var vipText: String? = null,
            @SerializedName("event_cpr_status")
            var eventCPRStatus: String? = null,
            @SerializedName("mfa_on_view_barcode_enabled")
            var isMfaOnViewBarcodeEnabled: Boolean = false,
            @SerializedName("host_v3_branding")
            @JvmField
            var hostv3Branding: HostV3Branding? = null,
            @SerializedName("more_actions_status")
            var moreActionsStatus: String? = null,
            @SerializedName("exchange_status")
            var exchangeStatus: String? = null,
            @SerializedName("ticket_status")
            var ticketStatus: String? = null,
            @SerializedName("display_order_id")
            var displayOrderId: String? = null,
            @SerializedName("seat_index")
            var seatIndex: String? = null,
            @SerializedName("product_type")
            var productType: String? = null,
            @SerializedName("ticket_source")
            var source: EventSource? = null,
            var mIsPastEvent: Boolean = false,
            @JvmField
            var mEventImageLink: String? = null,
            @JvmField
            var mEventDescription: String? = null,
            @JvmField
            var mArtistId: String? = null,
            @JvmField
            var mArtistName: String? = null,
            @JvmField
            var mTransferSentCount: Int = 0,
            @JvmField
            var mTransferClaimedCount: Int = 0,
            @JvmField
            var mTransferDate: String? = null,
            @JvmField
            var mResaleListedCount: Int = 0,
            @JvmField
            var mResaleSoldCount: Int = 0,
            var mMaxPrice: Int = 0,
            var mMinPrice: Int = 0,
            @JvmField
            var mBundledSeatLabelList: List<String> = ArrayList(),
            @JvmField
            var mCurrency: String? = null,
            var isPresenceEnabledTicket: Boolean = false,
            @JvmField
            var isVoidedOrder: Boolean = false,
            @JvmField
            var isFakeTicket: Boolean = false,
            @JvmField
            var voidedOrderIds: List<String> = ArrayList(),
            @JvmField
            var mEventDate: TmxEventListResponseBody.EventDate? = null,
            @JvmField
            var refEventId: String? = null,
            @JvmField
            var mVenue: String? = null,
            @JvmField
            var mVenueDetails: String? = null,
            @SerializedName("member_id_filter")
            @JvmField
            var memberIdFilter: String? = null,
            @SerializedName("seat_id")
            var mSeatId: String? = null,
            @JvmField
            var mIsF2FExchangeEnabled: Boolean = false,
            @SerializedName("price_codes")
            var priceCodes: List<String>? = null,
            @JvmField
            var mStreamingEvent: Boolean = false,
            @JvmField
            var mPromoterBranding: TmxEventListResponseBody.PromoterBranding? = null,
            @JvmField
            var mUseTmtt: Boolean = false,
            @SerializedName("order_token")
            val orderToken: String? = null,
            @SerializedName("assign")
            var assign: AssignSecureTicket? = null,
            @SerializedName("assign_status")
            var assignStatus: String? = null,
            @SerializedName("identity_entry")
            val isIdentityEntry: Boolean = false,
            var mPostingPolicyTickets: List<PostingPolicyBody>? = null
    ) : Serializable, EventTicketAssign {

        companion object {
            /**
             * Pins the serialized form of EventTicket; changing this value makes previously
             * serialized tickets fail to deserialize with an InvalidClassException.
             */
            private const val serialVersionUID = 48351284523426845L
        }
    }

}
