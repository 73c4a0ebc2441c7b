/*
 * Models the event tickets response as Gson-mapped classes and derives display and resale values
 * from the raw ticket data. fromJson and toJson convert a whole TmxEventTicketsResponseBody with a
 * new default Gson instance; if Gson throws, they log the error and return null. Each EventTicket
 * holds the server fields of one ticket, fields the app fills in locally, and a Delivery. The
 * Delivery's barcode, description lines, status and date feed derived values such as the entry
 * gate text, the delayed state and the time left until delivery. Raw server strings for ticket
 * types, seat attribute labels and price descriptions become sealed types that resolve either to a
 * string resource or to the raw text. The nested data classes a ticket stores are Serializable,
 * most with a fixed serialVersionUID, so they do not block Java serialization of a ticket.
 */
package com.dranotix.tickets.event_tickets

import android.content.res.Resources
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dranotix.tickets.R
import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignSecureTicket
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import com.dranotix.tickets.util.Log
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/**
 * Model object for the top level event ticket endpoint response.
 *
 * Gson fills the fields directly, so a response without "tickets" leaves this null despite the
 * default.
 */
data class TmxEventTicketsResponseBody(
    @field:SerializedName("tickets")
    var tickets: MutableList<EventTicket>? = ArrayList(),
    @field:SerializedName("host_polling_order_ids")
    val pollingOrders: MutableList<HostPollingOrder>? = ArrayList(),
    @field:SerializedName("voided_orders")
    val voidedOrders: MutableList<HostVoidedOrder>? = ArrayList(),
    @field:SerializedName("alert_messages")
    val alertMessages: List<TmxAlertMessageResponseObject>? = null,
    @field:SerializedName("failed")
    private val mFailed: List<FailedTicket>? = null,
    private var replaceTicketsWithTransfers: Boolean = false,
    private var actions: Map<String, List<TicketAction>>? = null,
    private var links: MutableMap<String, TicketLink> = HashMap()
) {
    // region Serialize methods

    /**
     * Parse this model into a JSON serialized String.
     *
     * @return A JSON serialized string that represents this model object.
     */
    fun toJson(): String? = try {
        // A new Gson with default settings is built on every call. The TypeToken passes the
        // declared type, so Gson writes the fields this class declares, including the private
        // ones, and by Gson's default leaves out fields that are null.
        GsonBuilder().create()
            .toJson(this, object : TypeToken<TmxEventTicketsResponseBody>() {}.type)
    } catch (e: RuntimeException) {
        // Gson reports failures as unchecked exceptions. Only the message is logged and the caller
        // receives null, so a caller that stores or sends the result must handle the null case.
        Log.e(TAG, "Error parsing JSON: " + e.message)
        null
    }

    // endregion Serialize methods

    // region Object util methods

    fun hasRotatingEntryTicket(): Boolean = tickets?.any { it.hasSecureToken() } ?: false

    /**
     * Like hasRotatingEntryTicket just above, which looks for any ticket with a non-empty
     * secure_token, this is true as soon as one ticket's delivery has device_key_binding_required
     * set to true. A null or empty ticket list gives false, and so does a ticket whose delivery or
     * flag is missing.
     */
    fun isDeviceKeyBindingRequired(): Boolean =
        tickets?.any { it.isDeviceKeyBindingRequired() } ?: false

    /**
     * If any of the tickets in the order have failed check to see if any of them have failed due to linking account needed.
     *
     * @return the failed tickets whose first error requires account linking.
     */
    fun getFailed(): List<FailedTicket>? {
        // filterTo collects the matches into a new ArrayList. A null failed list returns null,
        // while a failed list with no matching entries returns an empty list, so callers need to
        // tell these two results apart.
        return mFailed?.filterTo(arrayListOf()) { failedTicket ->
            val responseBody = failedTicket.responseBody
            // A failure with no response_body, or with no errors list, gives null here and is
            // dropped by the == true comparison below.
            val errors = responseBody?.errors
            // Only the first error counts. Errors [{"description": "Customer Need To Link
            // Account"}] keep the ticket because the comparison ignores case. Errors
            // [{"description": "timeout"}, {"description": "customer need to link account"}] drop
            // it, because the second entry is never read.
            errors?.firstOrNull()?.description?.equals(
                "customer need to link account",
                ignoreCase = true
            ) == true
        }
    }

    fun getActions(): Map<String, List<TicketAction>>? {
        return actions
    }

    fun getReplaceTicketsWithTransfers(): Boolean {
        return replaceTicketsWithTransfers
    }

    /**
     * Only the presence of a "self" key matters, not its href. A links object such as {"self": {}}
     * therefore still returns true.
     */
    fun doesLinksContainSelf(): Boolean {
        return this.links.containsKey("self")
    }

    // endregion Object util methods

    /**
     * Ticket price breakdown data model.
     *
     * price_type and ticket_price (a nullable Double) are the older keys of the same entry.
     */
    data class BreakdownPrice(
        @field:SerializedName("currency")
        var currency: String,
        @field:SerializedName("amount")
        var amount: Double,
        @field:SerializedName("description")
        private val descriptionString: String?,
        @field:SerializedName("type")
        var type: String? = null,
        var order: Int = 0,
        @field:SerializedName("price_type")
        val mPriceType: String? = null,
        @field:SerializedName("ticket_price")
        val mTicketPrice: Double? = null
    ) : Serializable {
        /**
         * Java serialization compares this number when it reads an object back. Keeping it fixed
         * lets data written before a compatible field change still load, and changing it makes
         * older serialized copies fail with InvalidClassException.
         */
        companion object {
            /*
             * Version identifier for this Serializable class.
             */
            private const val serialVersionUID = 2660466059486646343L
        }

        /**
         * helper property to convert the raw string description to a more specific type.
         */
        val description: Description?
            get() = if (descriptionString == "Ticket Face Value") {
                // The match is exact and case-sensitive. "ticket face value" does not match and
                // becomes Unspecified with that same text.
                Description.TicketFaceValue
            } else {
                // A missing description stays null instead of becoming an Unspecified value, so
                // callers must handle three outcomes: null, TicketFaceValue and Unspecified.
                descriptionString?.let { Description.Unspecified(it) }
            }

        /**
         * Convert this breakdown price to a price object that can be displayed.
         */
        fun toPrice(): Price =
            Price(currency, amount.toString(), (amount * 100).roundToInt())

        /**
         * Only the type and the amount appear, as in "type: FACE_VALUE = 45.0". The currency and
         * the description are not shown.
         */
        override fun toString(): String {
            return  "type: $type = $amount"
        }

        /**
         * Object representation of the text description data of this breakdown price object.
         */
        sealed class Description {
            /**
             * A description that is known to be a specific type.
             */
            sealed class Specified constructor(@StringRes val stringRes: Int) : Description()

            /**
             * Used when the description string is not specific.
             */
            data class Unspecified constructor(val text: String) : Description()

            /**
             * Description for the ticket face price.
             */
            object TicketFaceValue :
                Specified(R.string.tickets_event_ticket_price_breakdown_description_face_value)
        }
    }

    /**
     * Ticket delivery data model.
     *
     * Where the API sent one value under two keys, the second is read as an alternate key of the
     * same field. delivery_attributes and text_fields are typed Any?, so Gson gives nested JSON
     * objects as LinkedTreeMap, arrays as ArrayList and numbers as Double.
     */
    data class Delivery(
        @field:SerializedName("pass_data")
        @JvmField
        var mPassData: PassData? = null,
        @field:SerializedName(value = "delivery_date", alternate = ["date"])
        @JvmField
        var mDeliveryDate: String? = null,
        @field:SerializedName("status")
        @JvmField
        var mThirdPartyStatus: String? = null,
        @field:SerializedName(value = "type", alternate = ["delivery_type"])
        @JvmField
        var mType: String? = null,
        @field:SerializedName("third_party_url")
        @JvmField
        var mThirdPartyUrl: String? = null,
        @field:SerializedName("tracking_number")
        @JvmField
        var mUPSTrackingNumber: String? = null,
        @field:SerializedName("segment_type")
        @JvmField
        var segmentType: String? = null,
        @field:SerializedName(value = "otp_message", alternate = ["otpMessage"])
        @JvmField
        var otpMessage: String? = null,
        @field:SerializedName("secure_token")
        @JvmField
        var secureToken: String? = null,
        //The actual barcode value
        @field:SerializedName("barcode")
        var mBarcode: String? = null,
        //User readable barcode
        @field:SerializedName("display_barcode")
        var displayBarcode: String? = null,
        @field:SerializedName("barcode_url")
        var mBarcodeUrl: String? = null,
        @field:SerializedName(value = "description_line1", alternate = ["description"])
        @JvmField
        var descriptionLine1: String? = null,
        @field:SerializedName(value = "description_line2", alternate = ["description_l2"])
        @JvmField
        var descriptionLine2: String? = null,
        @field:SerializedName(value = "description_line3", alternate = ["description_l3"])
        var descriptionLine3: String? = null,
        @field:SerializedName("display_message")
        @JvmField
        var displayMessage: String? = null,
        @field:SerializedName("stream_url")
        @JvmField
        var mStreamUrl: String? = null,
        @field:SerializedName("methods")
        var methods: MutableList<String>? = null,
        @field:SerializedName("ret_version")
        val retVersionString: String? = null,
        @field:SerializedName("device_key_binding_required")
        val deviceKeyBindingRequired: Boolean? = null,
        @field:SerializedName("barcode_metadata")
        val barcodeMetadata: TmxTicketBarcodeModel? = null,
        @field:SerializedName("barcode_hex")
        val barcodeStr: String? = null,
        @field:SerializedName("segment_width")
        val segmentWidth: Int? = null,
        @field:SerializedName("event_ts")
        val mEventTimestampGMT: String? = null,
        @field:SerializedName("delivery_attributes")
        val mDeliveryAbleAttribues: Any? = null,
        @field:SerializedName("text_fields")
        val mTextFields: Any? = null
    ) : Serializable {

        // These read-only aliases expose Delivery fields under the names the ticket logic uses.
        // deliveryStatus returns the raw "status" string, which isInDelayedStatus compares with
        // "DELAYED" ignoring case.
        val deliveryStatus: String?
            get() = mThirdPartyStatus
        // Gson fills mType from "type" or from "delivery_type". If a response carries both keys,
        // the one that comes later in the JSON wins. isSuperbowl and isThirdPartyType compare this
        // value.
        val deliveryType: String?
            get() = mType
        // This is description_line1, or "description" when that key is used. getEntryGate puts it
        // first, ahead of descriptionLine2 and descriptionLine3.
        val deliveryDescription: String?
            get() = descriptionLine1
        // The value stays the raw string from delivery_date or date. getDurationToDeliveryDate
        // parses it against DELIVERY_DATE_FORMATS.
        val deliveryDate: String?
            get() = mDeliveryDate
        // The result is null unless both pass_data and its "android" object are present. Even then
        // it can be null when the "jwt" key is absent.
        val androidWalletJwt: String?
            get() = if (mPassData != null && mPassData!!.mPlatform != null) mPassData!!.mPlatform!!.androidWalletJwt else null
        // The result is false when pass_data or its android object is missing. Otherwise it is the
        // binding_required flag, which also reads false when that key is absent.
        val bindingRequired: Boolean
            get() = if (mPassData != null && mPassData!!.mPlatform != null) {
                mPassData!!.mPlatform!!.bindingRequired
            } else false

        // Gson never fills this enum from the response, because the status is declared as a String
        // in mThirdPartyStatus. The delay check compares that raw text instead.
        enum class DeliveryStatus {
            DISABLED, PENDING, DELAYED, FULFILLED
        }

        // These constructor parameters carry a plain @SerializedName. Because that annotation can
        // only target fields or methods, Kotlin puts it on the backing field, which is what Gson
        // reads. The keys mix styles: presenceEnabled and addedToWallet are camelCase, while
        // binding_required is snake case.
        data class PassData(
                @SerializedName("android")
                @JvmField
                var mPlatform: Platform? = null,
                @SerializedName("presenceEnabled")
                var mPresenceEnabled: Boolean = false
        ) : Serializable {
            /**
             * This is the stream identifier for PassData. Each Serializable class is checked
             * against its own identifier, so these numbers do not need to differ between classes.
             */
            companion object {
                private const val serialVersionUID = -9022550452895435611L
            }

            /**
             * The wallet state of one platform. The jwt is read through Delivery.androidWalletJwt
             * and binding_required through Delivery.bindingRequired; addedToWallet defaults to
             * false.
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
                     * This value must stay as it is for Platform objects written earlier to
                     * deserialize, because it is the number checked against serialized copies.
                     */
                    private const val serialVersionUID = -530356503961235651L
                }
            }
        }

        companion object {
            /**
             * This is Delivery's identifier for Java serialization, kept separate from the
             * identifiers of the nested PassData and Platform classes.
             */
            private const val serialVersionUID = -530356504545235651L

            /**
             * getDurationToDeliveryDate tries these formats in order and uses the first one that
             * parses. The first uses pattern letter Z, an RFC 822 offset such as -0800. The second
             * uses X, an ISO 8601 offset such as -08:00 or Z. Between them they accept both offset
             * styles the server may send.
             */
            val DELIVERY_DATE_FORMATS = arrayOf(
                makeDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
                makeDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
            )

            /**
             * The UTC zone applies when these objects format a date. When parsing, the offset
             * written in the text decides the instant. SimpleDateFormat(pattern) also takes the
             * device's default locale.
             */
            private fun makeDateFormat(pattern: String): DateFormat {
                return SimpleDateFormat(pattern).also {
                    it.timeZone = TimeZone.getTimeZone("UTC")
                }
            }
        }

    }

    /**
     * One ticket as the server returns it, plus values the app fills in afterwards. It is a plain
     * class, not a data class, so equals, hashCode and toString are written by hand and name each
     * stored field. A field added to the class must also go into the long constructor, equals,
     * hashCode and toString, or those will silently skip it.
     */
    class EventTicket : EventTicketAssign, Serializable {

        @SerializedName("event_id")
        @JvmField
        var mEventId: String? = null

        @SerializedName("unique_id")
        @JvmField
        var mUniqueId: String? = null

        @SerializedName("disco_event_id")
        @JvmField
        var mDiscoEventId: String? = null

        @SerializedName("ticket_id")
        @JvmField
        var mTicketId: String? = null

        @SerializedName("seat_label")
        @JvmField
        var mSeatLabel: String? = null

        /**
         * The "more_actions" list of this ticket. It is kept apart from the response-wide actions
         * map in the outer class.
         */
        @SerializedName("more_actions")
        @JvmField
        var mTicketActions: List<TicketAction>? = null

        @SerializedName("added_values")
        @JvmField
        var addedValues: List<AddedValue>? = null

        @SerializedName("seat_type")
        @JvmField
        var mSeatType: String? = null

        /**
         * This is a primitive, so it reads false when general_admission is missing. isSeatTypeGA
         * does not use it and checks mSeatType == "GA" instead.
         */
        @SerializedName("general_admission")
        @JvmField
        var mGeneralAdmission: Boolean = false

        /**
         * Each of the three label overrides is a SuppressedLabel, with its own suppression flag
         * and alternate label text for the section, row and seat.
         */
        @SerializedName("section_label_override")
        @JvmField
        var mSectionLabelOverride: SuppressedLabel? = null

        @SerializedName("row_label_override")
        @JvmField
        var mRowLabelOverride: SuppressedLabel? = null

        @SerializedName("seat_label_override")
        @JvmField
        var mSeatLabelOverride: SuppressedLabel? = null

        /**
         * This primitive Int reads 0 when seat_increment is absent, and its value goes straight
         * into hashCode.
         */
        @SerializedName("seat_increment")
        @JvmField
        var mSeatIncrement: Int = 0

        @SerializedName("section_label")
        @JvmField
        var mSectionLabel: String? = null

        @SerializedName("row_label")
        @JvmField
        var mRowLabel: String? = null

        /**
         * This is a val with no initializer, so each constructor must assign it exactly once. Gson
         * still sets it by reflection when ticket_type is present. mTicketType turns the raw text
         * into a TicketType.
         */
        @SerializedName("ticket_type")
        val ticketTypeString: String?

        @SerializedName("ticket_type_description")
        @JvmField
        var mTicketTypeDescription: String? = null

        /**
         * The raw order_status text. Nothing in this class interprets it; it only takes part in
         * equals, hashCode and toString.
         */
        @SerializedName("order_status")
        @JvmField
        var mOrderStatus: String? = null

        @SerializedName("transfer_status")
        @JvmField
        var mTransferStatus: String? = null

        @SerializedName("posting_status")
        @JvmField
        var mPostingStatus: String? = null

        /**
         * A raw sell-button URL string from sell_button_override_url. This class stores it and
         * does not read it for anything else.
         */
        @SerializedName("sell_button_override_url")
        @JvmField
        var sellButtonOverrideURL: String? = null

        @SerializedName("event_name")
        @JvmField
        var mEventName: String? = null

        @SerializedName("seat_transfer_id")
        @JvmField
        var mSeatTransferId: String? = null

        @SerializedName("seat_posting_id")
        @JvmField
        var mSeatPostingId: String? = null

        @SerializedName("posting_id")
        @JvmField
        var mPostingId: String? = null

        @SerializedName("purchase_date")
        @JvmField
        var mPurchaseDate: String? = null

        @SerializedName("order_purchase_date")
        var mOrderPurchaseDate: String? = null

        @SerializedName("print_status")
        var mPrintStatus: String? = null

        @SerializedName("print_eligibility")
        var mPrintEligibility: String? = null

        //Order Source
        @SerializedName("order_source")
        var mOrderSource: String? = null

        /**
         * A primitive flag, so a missing is_host_ticket reads false.
         */
        @SerializedName("is_host_ticket")
        @JvmField
        var mIsHostTicket: Boolean = false

        @SerializedName("order_id")
        @JvmField
        var mOrderId: String? = null

        @SerializedName("encoded_order_id")
        var mEncodedOrderId: String? = null

        /**
         * Read from param_ref, the same JSON key that FailedTicket.refId and
         * HostVoidedOrder.refOrderId use, which lets an entry in either list be matched to its
         * ticket by value.
         */
        @SerializedName("param_ref")
        @JvmField
        var mRefOrderId: String? = null

        @SerializedName("terms_and_conditions")
        @JvmField
        var mTerms: String? = null

        @SerializedName("host_branding")
        @JvmField
        var mHostBranding: HostBranding? = null

        @SerializedName("delivery_service_type")
        @JvmField
        var mDeliveryServiceType: String? = null

        @SerializedName("third_party_resale")
        @JvmField
        var mThirdPartyResale: Boolean = false

        /**
         * The nested posting and transfer objects use the types of the resale and transfer
         * responses, so their equality comes from those classes.
         */
        @SerializedName("posting")
        @JvmField
        var mPosting: TmxPostingDetailsResponseBody.TmxPostingItem? = null

        @SerializedName("transfer")
        @JvmField
        var mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem? = null

        @SerializedName("transfer_id")
        @JvmField
        var mTransferId: String? = null

        /**
         * Like ticketTypeString, this property has no initializer and is assigned in both
         * constructors.
         */
        @SerializedName("recipient")
        var recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient?

        @SerializedName("seat_attributes")
        @JvmField
        var mSeatAttributes: List<SeatAttributes>? = null

        /**
         * The fan data Gson reads from the "fan_info" key, kept as a FanInfo object with its name,
         * contact, header and body fields.
         */
        @SerializedName("fan_info")
        @JvmField
        var mFanInfo: FanInfo? = null

        /**
         * The plain entry_gate text. getEntryGate returns it only when the delivery has none of
         * its three description lines.
         */
        @SerializedName("entry_gate")
        @JvmField
        var mEntryGate: String? = null

        /**
         * The barcode, displayBarcode and barcodeUrl setters create an empty Delivery here when
         * none exists yet.
         */
        @SerializedName("delivery")
        @JvmField
        var mDelivery: Delivery? = null

        /**
         * This is a primitive Float, so a missing ticket_price reads 0.0. equals compares it with
         * compareTo rather than ==.
         */
        @SerializedName("ticket_price")
        @JvmField
        var mTicketPrice: Float = 0.toFloat()

        /**
         * getOriginalFaceValue reads this list, taking the first entry whose type is exactly
         * "FACE_VALUE".
         */
        @SerializedName("ticket_price_breakdown")
        var mTicketPriceBreakdown: List<BreakdownPrice>? = null

        /**
         * isRotatingBarcode compares this value with "AVAILABLE", and isInDelayedStatus compares
         * it with "NOT AVAILABLE". Both comparisons ignore case.
         */
        @SerializedName("render_status")
        @JvmField
        var mRenderStatus: String? = null

        @SerializedName("event_code")
        var mEventCode: String? = null

        @SerializedName("ticket_description")
        var ticketDescription: String? = null

        /**
         * The raw ticket_text_lines strings, returned unchanged by getTicketLines.
         */
        @SerializedName("ticket_text_lines")
        var mTicketLines: List<String>? = null

        /**
         * The raw third-party seat range strings. seat_qty is a primitive Int that reads 0 when
         * missing.
         */
        @SerializedName("seat_from")
        @JvmField
        var mThirdPartySeatFrom: String? = null
        @SerializedName("seat_thru")
        @JvmField
        var mThirdPartySeatThru: String? = null
        @SerializedName("seat_qty")
        @JvmField
        var mThirdPartySeatQty: Int = 0
        @SerializedName("orders_api")
        var mOrdersApi: Boolean = false
        /**
         * The raw color text from the server, with or without a leading '#'. getVipColor parses it
         * and may rewrite it.
         */
        @SerializedName("vip_color")
        @JvmField
        var vipColor: String? = null
        @SerializedName("vip_text")
        @JvmField
        var vipText: String? = null

        @SerializedName("event_cpr_status")
        var eventCPRStatus: String? = null

        @SerializedName("mfa_on_view_barcode_enabled")
        var isMfaOnViewBarcodeEnabled: Boolean = false
        @SerializedName("host_v3_branding")
        @JvmField
        var hostv3Branding: HostV3Branding? = null
        @SerializedName("more_actions_status")
        var moreActionsStatus: String? = null
        @SerializedName("exchange_status")
        var exchangeStatus: String? = null
        @SerializedName("ticket_status")
        var ticketStatus: String? = null
        @SerializedName("display_order_id")
        var displayOrderId: String? = null

        @SerializedName("seat_index")
        var seatIndex: String? = null

        @SerializedName("product_type")
        var productType: String? = null

        @SerializedName("ticket_source")
        var source: EventSource? = null

        /**
         * Local override flags
         */
        var mIsPastEvent: Boolean = false

        @JvmField
        var mEventImageLink: String? = null

        @JvmField
        var mEventDescription: String? = null

        @JvmField
        var mArtistId: String? = null

        @JvmField
        var mArtistName: String? = null

        /**
         * Local counts of transfers sent and claimed and of resale listings posted and sold. Each
         * is a primitive Int that starts at 0.
         */
        @JvmField
        var mTransferSentCount: Int = 0
        @JvmField
        var mTransferClaimedCount: Int = 0
        @JvmField
        var mTransferDate: String? = null
        @JvmField
        var mResaleListedCount: Int = 0
        @JvmField
        var mResaleSoldCount: Int = 0

        /**
         * Local Ticket Pricing
         */
        var mMaxPrice: Int = 0

        /**
         * Together with mMaxPrice, this is a locally set whole-number price bound that starts at
         * 0.
         */
        var mMinPrice: Int = 0

        /**
         * Gson maps this list and the other local lists by field name. Each defaults to an empty
         * list when built by either constructor.
         */
        @JvmField
        var mBundledSeatLabelList: List<String> = ArrayList()

        @JvmField
        var mCurrency: String? = null

        var isPresenceEnabledTicket: Boolean = false

        @JvmField
        var isVoidedOrder: Boolean = false

        @JvmField
        var isFakeTicket: Boolean = false

        /**
         * The voided order ids tied to this ticket, next to the isVoidedOrder flag. It starts as
         * an empty list.
         */
        @JvmField
        var voidedOrderIds: List<String> = ArrayList()

        @JvmField
        var mEventDate: TmxEventListResponseBody.EventDate? = null

        @JvmField
        var refEventId: String? = null

        @JvmField
        var mVenue: String? = null

        @JvmField
        var mVenueDetails: String? = null

        @SerializedName("member_id_filter")
        @JvmField
        var memberIdFilter: String? = null

        /**
         * This is the raw seat_id. The seatId property below is computed separately and never
         * reads this field.
         */
        @SerializedName("seat_id")
        var mSeatId: String? = null

        @JvmField
        var mIsF2FExchangeEnabled: Boolean = false

        /**
         * The price_codes list. SeatAttributes also carries a single priceCode per attribute.
         */
        @SerializedName("price_codes")
        var priceCodes: List<String>? = null

        @JvmField
        var mStreamingEvent: Boolean = false

        @JvmField
        var mPromoterBranding: TmxEventListResponseBody.PromoterBranding? = null

        @JvmField
        var mUseTmtt: Boolean = false

        /**
         * This field is private and has no setter in this class. Gson fills it by field name, and
         * getPostingPolicyTickets returns an empty list while it is null.
         */
        private var mPostingPolicyTickets: List<PostingPolicyBody>? = null

        /**
         * This field is private and has no accessor. It is left out of the long constructor,
         * equals, hashCode and toString.
         */
        private var mMaxTickets: Int = 0

        /**
         * The order_token text, kept as sent and included in equals, hashCode and toString.
         */
        @SerializedName("order_token")
        var orderToken: String? = null

        /**
         * Assign accessors come from EventTicketAssign, while Gson fills the backing fields from
         * the "assign" and "assign_status" keys.
         */
        @SerializedName("assign")
        override var assign: AssignSecureTicket? = null

        /**
         * Both assign properties override EventTicketAssign, so that interface reads values that
         * Gson stored under "assign" and "assign_status".
         */
        @SerializedName("assign_status")
        override var assignStatus: String? = null

        /**
         * The primitive identity_entry flag, which reads false when the key is absent.
         */
        @SerializedName("identity_entry")
        var isIdentityEntry: Boolean = false

        /**
         * EventTicketAssign's ticketId is served from mTicketId, so it follows any later change to
         * that field.
         */
        override val ticketId: String?
            get() = mTicketId

        /**
         * Gson calls this no-argument constructor when it creates a ticket. The property
         * initializers therefore run first, setting empty lists and false flags, and Gson then
         * overwrites only the keys present in the JSON.
         */
        constructor() {
            ticketTypeString = null
            recipient = null
        }

        /**
         * Every parameter has a default, so callers can name just the fields they need and the
         * rest take the same defaults as the property initializers.
         */
        constructor(mEventId: String? = null, mUniqueId: String? = null, mDiscoEventId: String? = null, mTicketId: String? = null, mSeatLabel: String? = null, mTicketActions: List<TicketAction>? = null,
                    addedValues: List<AddedValue>? = null, mSeatType: String? = null, mGeneralAdmission: Boolean = false, mSectionLabelOverride: SuppressedLabel? = null,
                    mRowLabelOverride: SuppressedLabel? = null, mSeatLabelOverride: SuppressedLabel? = null, mSeatIncrement: Int = 0, mSectionLabel: String? = null, mRowLabel: String? = null,
                    ticketTypeString: String? = null, mTicketTypeDescription: String? = null, mOrderStatus: String? = null, mTransferStatus: String? = null, mPostingStatus: String? = null, sellButtonOverrideURL: String? = null,
                    mEventName: String? = null, mSeatTransferId: String? = null, mSeatPostingId: String? = null, mPostingId: String? = null,
                    mPurchaseDate: String? = null, mOrderPurchaseDate: String? = null, mPrintStatus: String? = null, mPrintEligibility: String? = null,
                    mOrderSource: String? = null, mIsHostTicket: Boolean = false, mOrderId: String? = null, mEncodedOrderId: String? = null,
                    mRefOrderId: String? = null, mTerms: String? = null, mHostBranding: HostBranding? = null, mDeliveryServiceType: String? = null,
                    mThirdPartyResale: Boolean = false, mPosting: TmxPostingDetailsResponseBody.TmxPostingItem? = null, mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem? = null, mTransferId: String? = null,
                    recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient? = null,
                    mSeatAttributes: List<SeatAttributes>? = null, mFanInfo: FanInfo? = null, mEntryGate: String? = null,
                    mDelivery: Delivery? = null, mTicketPrice: Float = 0.toFloat(),
                    mTicketPriceBreakdown: List<BreakdownPrice>? = null, mRenderStatus: String? = null, mEventCode: String? = null,
                    ticketDescription: String? = null,
                    mTicketLines: List<String>? = null,
                    mThirdPartySeatFrom: String? = null,
                    mThirdPartySeatThru: String? = null,
                    mThirdPartySeatQty: Int = 0,
                    mOrdersApi: Boolean = false,
                    vipColor: String? = null,
                    vipText: String? = null,
                    eventCPRStatus: String? = null,
                    isMfaOnViewBarcodeEnabled: Boolean = false,
                    hostv3Branding: HostV3Branding? = null,
                    moreActionsStatus: String? = null,
                    exchangeStatus: String? = null,
                    ticketStatus: String? = null,
                    displayOrderId: String? = null,
                    seatIndex: String? = null,
                    productType: String? = null,
                    source: EventSource? = null,
                    mIsPastEvent: Boolean = false,
                    mEventImageLink: String? = null,
                    mEventDescription: String? = null,
                    mArtistId: String? = null,
                    mArtistName: String? = null,
                    mTransferSentCount: Int = 0,
                    mTransferClaimedCount: Int = 0,
                    mTransferDate: String? = null,
                    mResaleListedCount: Int = 0,
                    mResaleSoldCount: Int = 0,
                    mMaxPrice: Int = 0,
                    mMinPrice: Int = 0,
                    mBundledSeatLabelList: List<String> = ArrayList(),
                    mCurrency: String? = null,
                    isPresenceEnabledTicket: Boolean = false,
                    isVoidedOrder: Boolean = false,
                    isFakeTicket: Boolean = false,
                    voidedOrderIds: List<String> = ArrayList(),
                    mEventDate: TmxEventListResponseBody.EventDate? = null,
                    refEventId: String? = null,
                    mVenue: String? = null,
                    mVenueDetails: String? = null,
                    memberIdFilter: String? = null,
                    mSeatId: String? = null,
                    mIsF2FExchangeEnabled: Boolean = false,
                    priceCodes: List<String>? = null,
                    mStreamingEvent: Boolean = false,
                    mPromoterBranding: TmxEventListResponseBody.PromoterBranding? = null,
                    mUseTmtt: Boolean = false,
                    orderToken: String? = null,
                    assign: AssignSecureTicket? = null,
                    assignStatus: String? = null,
                    isIdentityEntry: Boolean = false) {
            // The assignments follow the parameter list. mPostingPolicyTickets and mMaxTickets
            // have no parameter here, so they keep their initial null and 0.
            this.mEventId = mEventId
            this.mUniqueId = mUniqueId
            this.mDiscoEventId = mDiscoEventId
            this.mTicketId = mTicketId
            this.mSeatLabel = mSeatLabel
            this.mTicketActions = mTicketActions
            this.addedValues = addedValues
            this.mSeatType = mSeatType
            this.mGeneralAdmission = mGeneralAdmission
            this.mSectionLabelOverride = mSectionLabelOverride
            this.mRowLabelOverride = mRowLabelOverride
            this.mSeatLabelOverride = mSeatLabelOverride
            this.mSeatIncrement = mSeatIncrement
            this.mSectionLabel = mSectionLabel
            this.mRowLabel = mRowLabel
            this.ticketTypeString = ticketTypeString
            this.mTicketTypeDescription = mTicketTypeDescription
            this.mOrderStatus = mOrderStatus
            this.mTransferStatus = mTransferStatus
            this.mPostingStatus = mPostingStatus
            this.sellButtonOverrideURL = sellButtonOverrideURL
            this.mEventName = mEventName
            this.mSeatTransferId = mSeatTransferId
            this.mSeatPostingId = mSeatPostingId
            this.mPostingId = mPostingId
            this.mPurchaseDate = mPurchaseDate
            this.mOrderPurchaseDate = mOrderPurchaseDate
            this.mPrintStatus = mPrintStatus
            this.mPrintEligibility = mPrintEligibility
            this.mOrderSource = mOrderSource
            this.mIsHostTicket = mIsHostTicket
            this.mOrderId = mOrderId
            this.mEncodedOrderId = mEncodedOrderId
            this.mRefOrderId = mRefOrderId
            this.mTerms = mTerms
            this.mHostBranding = mHostBranding
            this.mDeliveryServiceType = mDeliveryServiceType
            this.mThirdPartyResale = mThirdPartyResale
            this.mPosting = mPosting
            this.mTransfer = mTransfer
            this.mTransferId = mTransferId
            this.recipient = recipient
            this.mSeatAttributes = mSeatAttributes
            this.mFanInfo = mFanInfo
            this.mEntryGate = mEntryGate
            this.mDelivery = mDelivery
            this.mTicketPrice = mTicketPrice
            this.mTicketPriceBreakdown = mTicketPriceBreakdown
            this.mRenderStatus = mRenderStatus
            this.mEventCode = mEventCode
            this.ticketDescription = ticketDescription
            this.mTicketLines = mTicketLines
            this.mThirdPartySeatFrom = mThirdPartySeatFrom
            this.mThirdPartySeatThru = mThirdPartySeatThru
            this.mThirdPartySeatQty = mThirdPartySeatQty
            this.mOrdersApi = mOrdersApi
            this.vipColor = vipColor
            this.vipText = vipText
            this.eventCPRStatus = eventCPRStatus
            this.isMfaOnViewBarcodeEnabled = isMfaOnViewBarcodeEnabled
            this.hostv3Branding = hostv3Branding
            this.moreActionsStatus = moreActionsStatus
            this.exchangeStatus = exchangeStatus
            this.ticketStatus = ticketStatus
            this.displayOrderId = displayOrderId
            this.seatIndex = seatIndex
            this.productType = productType
            this.source = source
            this.mIsPastEvent = mIsPastEvent
            this.mEventImageLink = mEventImageLink
            this.mEventDescription = mEventDescription
            this.mArtistId = mArtistId
            this.mArtistName = mArtistName
            this.mTransferSentCount = mTransferSentCount
            this.mTransferClaimedCount = mTransferClaimedCount
            this.mTransferDate = mTransferDate
            this.mResaleListedCount = mResaleListedCount
            this.mResaleSoldCount = mResaleSoldCount
            this.mMaxPrice = mMaxPrice
            this.mMinPrice = mMinPrice
            this.mBundledSeatLabelList = mBundledSeatLabelList
            this.mCurrency = mCurrency
            this.isPresenceEnabledTicket = isPresenceEnabledTicket
            this.isVoidedOrder = isVoidedOrder
            this.isFakeTicket = isFakeTicket
            this.voidedOrderIds = voidedOrderIds
            this.mEventDate = mEventDate
            this.refEventId = refEventId
            this.mVenue = mVenue
            this.mVenueDetails = mVenueDetails
            this.memberIdFilter = memberIdFilter
            this.mSeatId = mSeatId
            this.mIsF2FExchangeEnabled = mIsF2FExchangeEnabled
            this.priceCodes = priceCodes
            this.mStreamingEvent = mStreamingEvent
            this.mPromoterBranding = mPromoterBranding
            this.mUseTmtt = mUseTmtt
            this.orderToken = orderToken
            this.assign = assign
            this.assignStatus = assignStatus
            this.isIdentityEntry = isIdentityEntry

        }

        /**
         * These explicit getters return the stored values unchanged. getDelivery returns the same
         * Delivery object that the barcode setters create and change.
         */
        fun getEventId(): String? {
            return mEventId
        }

        fun getDelivery(): Delivery? {
            return mDelivery
        }

        fun getTicketPrice(): Float {
            return mTicketPrice
        }

        fun getDiscoEventId(): String? {
            return mDiscoEventId
        }

        /**
         * These explicit accessors sit alongside Kotlin's generated getMTicketPriceBreakdown and
         * setMTicketPriceBreakdown, and read and write the same field.
         */
        fun getTicketPriceBreakdown() = mTicketPriceBreakdown

        fun setTicketPriceBreakdown(value: List<BreakdownPrice>?) {
            mTicketPriceBreakdown = value
        }

        /**
         * Returns the ticket_text_lines list as it is, or null when the key was absent.
         */
        fun getTicketLines() = mTicketLines

        /**
         * Non-null delivery lines are joined with the platform line separator. Lines "Gate A",
         * null and "Door 3" give "Gate A" and "Door 3" on two lines. If all three are null, or
         * only empty strings join to "", the result falls back to mEntryGate, or to "" when that
         * is null too.
         */
        fun getEntryGate(): String {
            return listOf(getDelivery()?.deliveryDescription, getDelivery()?.descriptionLine2, getDelivery()?.descriptionLine3).filterNotNull().joinToString(
                separator = System.lineSeparator()).ifEmpty { mEntryGate.orEmpty() }
        }

        /**
         * HOST tickets use the seat posting id. Every other source, including a null source, joins
         * section, row and seat, so "101", "F" and "12" give "101-F-12".
         */
        val seatId: String?
            get() {
                return if (source == EventSource.HOST) {
                    mSeatPostingId
                } else {
                    String.format(Locale.getDefault(), "%s-%s-%s", mSectionLabel, mRowLabel, mSeatLabel)
                }
            }

        /**
         * Setting any of the three barcode values on a ticket with no Delivery first creates an
         * empty one. Even setting null leaves a non-null mDelivery behind, and that changes equals
         * and hashCode.
         */
        var barcode: String?
            get() = mDelivery?.mBarcode
            set(barcode) {
                if (getDelivery() == null) {
                    mDelivery = Delivery()
                }
                mDelivery?.mBarcode = barcode
            }


        var displayBarcode: String?
            get() = mDelivery?.displayBarcode
            set(displayBarcode) {
                if (getDelivery() == null) {
                    mDelivery = Delivery()
                }
                mDelivery?.displayBarcode = displayBarcode
            }

        /**
         * Like the two barcode properties above, the getter gives null when there is no delivery,
         * and the setter creates the Delivery first when it is missing.
         */
        var barcodeUrl: String?
            get() = getDelivery()?.mBarcodeUrl
            set(barcodeUrl) {
                if (getDelivery() == null) {
                    mDelivery = Delivery()
                }
                mDelivery?.mBarcodeUrl = barcodeUrl
            }

        /**
         * Returns the milliseconds from now until the delivery date, which is negative once that
         * date has passed. A null or empty date, or text that neither format can parse, gives -1.
         */
        fun getDurationToDeliveryDate(): Long {
            val deliveryDate = getDelivery()?.deliveryDate
            if (!deliveryDate.isNullOrEmpty()) {
                try {
                    val currentTimeInMillis = System.currentTimeMillis()
                    var parsedDate: Date?
                    for (format in Delivery.DELIVERY_DATE_FORMATS) {
                        // SimpleDateFormat.parse throws ParseException when the start of the text
                        // does not match, so a failure here moves on to the next format rather
                        // than ending the loop.
                        parsedDate = try { format.parse(deliveryDate) } catch (e: ParseException) { null }
                        if (parsedDate != null) return parsedDate.time - currentTimeInMillis
                    }
                } catch (e: Exception) {
                    // This catches any other exception from parsing. The failure is logged and the
                    // method ends with -1, the same as for a missing date.
                    Log.e(TAG, "getDurationToDeliveryDate: Error parsing time", e)
                }
            }
            return -1
        }

        /**
         * Only labels that parse as a whole integer count. "12" gives 12, while "12A", "" and null
         * all give 0.
         */
        fun getTicketSeatNumber(): Int {
            var seatNumber = 0
            if (mSeatLabel?.isNotEmpty() == true) {
                seatNumber = try {
                    Integer.parseInt(mSeatLabel)
                } catch (ignored: NumberFormatException) {
                    0
                }
            }
            return seatNumber
        }

        /**
         * Returns white when there is no VIP color, and red when the text cannot be parsed, such
         * as "#GGG", so a bad server value shows as red.
         */
        @ColorInt
        fun getVipColor(): Int {
            var parsedColor = Color.WHITE
            if (!vipColor.isNullOrEmpty()) {
                // The prefixed text is written back to vipColor. After the first call with
                // "FF0000", the field holds "#FF0000", and equals, hashCode and toString see that
                // value.
                if (!vipColor!!.startsWith("#")) vipColor = "#" + vipColor
                try {
                    parsedColor = Color.parseColor(vipColor)
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing VIP color from server")
                    parsedColor = Color.RED
                }
            }
            return parsedColor
        }

        /**
         * Returns an empty list while mPostingPolicyTickets is null.
         */
        fun getPostingPolicyTickets(): List<PostingPolicyBody> = mPostingPolicyTickets ?: ArrayList()

        /**
         * All three must hold: render_status is AVAILABLE ignoring case, segment_type matches the
         * name of ROTATING_SYMBOLOGY ignoring case, and the delivery's otp_message is non-empty. A
         * missing delivery fails the second check.
         */
        fun isRotatingBarcode(): Boolean = "AVAILABLE".equals(this.mRenderStatus, ignoreCase = true)
                && getDelivery()?.segmentType?.equals(TmxTicketBarcodeModel.SegmentType.ROTATING_SYMBOLOGY.name, ignoreCase = true) == true
                && !getDelivery()?.otpMessage.isNullOrEmpty()

        /**
         * True only when the delivery has a secure_token that is non-empty. hasRotatingEntryTicket
         * uses it for the whole response.
         */
        fun hasSecureToken(): Boolean = (getDelivery()?.secureToken?.isNotEmpty() ?: false)

        /**
         * Reads the delivery's nullable device_key_binding_required flag. A missing delivery or a
         * missing flag gives false.
         */
        public fun isDeviceKeyBindingRequired() : Boolean {
            return getDelivery()?.deviceKeyBindingRequired ?: false
        }
        /**
         * contains the original face value of the ticket
         */
        private fun getOriginalFaceValue(): Price? = mTicketPriceBreakdown?.firstOrNull{ breakdown -> breakdown.type =="FACE_VALUE"}?.toPrice()

        /**
         * An exact, case-sensitive check of seat_type, so "ga" gives false. toPostingPolicyBody
         * stores the result as the GA flag.
         */
        fun isSeatTypeGA() = mSeatType == "GA"

        // Will-call delivery
        fun isSuperbowl() = getDelivery()?.deliveryType == "WILLCALL"

        /**
         * Delayed means the delivery status is "DELAYED" or the render status is "NOT AVAILABLE",
         * and there is also no delivery date. A ticket marked DELAYED that already has a date is
         * not delayed.
         */
        fun isInDelayedStatus(): Boolean {
            if (("DELAYED".equals(getDelivery()?.deliveryStatus, ignoreCase = true) ||
                        "NOT AVAILABLE".equals(mRenderStatus, ignoreCase = true)) &&
                getDelivery()?.deliveryDate.isNullOrEmpty()) {
                return true
            }
            return false
        }

        /**
         * The delivery type must equal "THIRDPARTY", ignoring case. A ticket with no delivery
         * gives false.
         */
        fun isThirdPartyType() = getDelivery() != null && "THIRDPARTY".equals(getDelivery()?.deliveryType, ignoreCase = true)

        /**
         * The sectionId slot is filled with mSeatPostingId. The face value comes from the first
         * breakdown typed exactly "FACE_VALUE", turned into a Price. An amount of 19.99 in "USD"
         * gives Price("USD", "19.99", 1999): 19.99 * 100 is 1998.9999999999998 as a double, so
         * rounding gives 1999 cents where truncating would give 1998.
         */
        fun toPostingPolicyBody() = PostingPolicyBody(mSeatPostingId, mSectionLabel, mRowLabel, mSeatLabel, barcode, isSeatTypeGA(), getOriginalFaceValue())


        // Maps the raw ticket_type value to a TicketType; unrecognised values become Unspecified.
        val mTicketType: TicketType?
            get() {
                // The when is case-sensitive, so "vip" becomes Unspecified("vip"), not Vip.
                if (ticketTypeString != null) {
                    return when (ticketTypeString) {
                        "UPSELL" -> TicketType.Upsell
                        "MEMBERSHIP" -> TicketType.Membership
                        "VIP" -> TicketType.Vip
                        "SEASON_TICKET" -> TicketType.SeasonTicket
                        "UNKNOWN" -> TicketType.Unknown
                        "ALLOCATED_TICKET" -> TicketType.AllocatedTicket
                        "EVENT_TICKET" -> TicketType.EventTicket
                        else -> TicketType.Unspecified(ticketTypeString)
                    }
                }
                // A ticket with no ticket_type gives null rather than Unknown, so callers must
                // handle null, the known types and Unspecified.
                return null
            }


        /**
         * Compares every ticket field; the price is compared with [Float.compareTo].
         *
         * @param other the reference object with which to compare.
         * @return `true` if all fields are equal, `false` otherwise.
         */
        @Suppress("CyclomaticComplexMethod")
        override fun equals(other: Any?): Boolean {
            // A same-instance check comes first, and then a type check, so a null argument or an
            // object of another class returns false.
            if (this === other) return true
            if (other !is EventTicket) return false
            // The smart cast already makes other an EventTicket. This local name just keeps the
            // comparisons below readable.
            val eventTicket: EventTicket = other
            if (mEventId != eventTicket.mEventId) return false
            if (mUniqueId != eventTicket.mUniqueId) return false
            if (mDiscoEventId != eventTicket.mDiscoEventId) return false
            if (mTicketId != eventTicket.mTicketId) return false
            if (mSeatLabel != eventTicket.mSeatLabel) return false
            if (mTicketActions != eventTicket.mTicketActions) return false
            if (addedValues != eventTicket.addedValues) return false
            if (mSeatType != eventTicket.mSeatType) return false
            if (mGeneralAdmission != eventTicket.mGeneralAdmission) return false
            if (mSectionLabelOverride != eventTicket.mSectionLabelOverride) return false
            if (mRowLabelOverride != eventTicket.mRowLabelOverride) return false
            if (mSeatLabelOverride != eventTicket.mSeatLabelOverride) return false
            if (mSeatIncrement != eventTicket.mSeatIncrement) return false
            if (mSectionLabel != eventTicket.mSectionLabel) return false
            if (mRowLabel != eventTicket.mRowLabel) return false
            if (ticketTypeString != eventTicket.ticketTypeString) return false
            if (mTicketTypeDescription != eventTicket.mTicketTypeDescription) return false
            if (mOrderStatus != eventTicket.mOrderStatus) return false
            if (mTransferStatus != eventTicket.mTransferStatus) return false
            if (mPostingStatus != eventTicket.mPostingStatus) return false
            if (sellButtonOverrideURL != eventTicket.sellButtonOverrideURL) return false
            if (mEventName != eventTicket.mEventName) return false
            if (mSeatTransferId != eventTicket.mSeatTransferId) return false
            if (mSeatPostingId != eventTicket.mSeatPostingId) return false
            if (mPostingId != eventTicket.mPostingId) return false
            if (mPurchaseDate != eventTicket.mPurchaseDate) return false
            if (mOrderPurchaseDate != eventTicket.mOrderPurchaseDate) return false
            if (mPrintStatus != eventTicket.mPrintStatus) return false
            if (mPrintEligibility != eventTicket.mPrintEligibility) return false
            if (mOrderSource != eventTicket.mOrderSource) return false
            if (mIsHostTicket != eventTicket.mIsHostTicket) return false
            if (mOrderId != eventTicket.mOrderId) return false
            if (mEncodedOrderId != eventTicket.mEncodedOrderId) return false
            if (mRefOrderId != eventTicket.mRefOrderId) return false
            if (mTerms != eventTicket.mTerms) return false
            if (mHostBranding != eventTicket.mHostBranding) return false
            if (mDeliveryServiceType != eventTicket.mDeliveryServiceType) return false
            if (mThirdPartyResale != eventTicket.mThirdPartyResale) return false
            if (mPosting != eventTicket.mPosting) return false
            if (mTransfer != eventTicket.mTransfer) return false
            if (mTransferId != eventTicket.mTransferId) return false
            if (recipient != eventTicket.recipient) return false
            if (mSeatAttributes != eventTicket.mSeatAttributes) return false
            if (mFanInfo != eventTicket.mFanInfo) return false
            if (mEntryGate != eventTicket.mEntryGate) return false
            if (mDelivery != eventTicket.mDelivery) return false
            // compareTo treats 0.0f and -0.0f as different and a NaN as equal to a NaN, which
            // matches Float.hashCode in hashCode below.
            if (mTicketPrice.compareTo(eventTicket.mTicketPrice) != 0) return false
            if (mTicketPriceBreakdown != eventTicket.mTicketPriceBreakdown) return false
            if (mRenderStatus != eventTicket.mRenderStatus) return false
            if (mEventCode != eventTicket.mEventCode) return false
            if (ticketDescription != eventTicket.ticketDescription) return false
            if (mTicketLines != eventTicket.mTicketLines) return false
            if (mThirdPartySeatFrom != eventTicket.mThirdPartySeatFrom) return false
            if (mThirdPartySeatThru != eventTicket.mThirdPartySeatThru) return false
            if (mThirdPartySeatQty != eventTicket.mThirdPartySeatQty) return false
            if (mOrdersApi != eventTicket.mOrdersApi) return false
            if (vipColor != eventTicket.vipColor) return false
            if (vipText != eventTicket.vipText) return false
            if (eventCPRStatus != eventTicket.eventCPRStatus) return false
            if (isMfaOnViewBarcodeEnabled != eventTicket.isMfaOnViewBarcodeEnabled) return false
            if (hostv3Branding != eventTicket.hostv3Branding) return false
            if (moreActionsStatus != eventTicket.moreActionsStatus) return false
            if (exchangeStatus != eventTicket.exchangeStatus) return false
            if (ticketStatus != eventTicket.ticketStatus) return false
            if (displayOrderId != eventTicket.displayOrderId) return false
            if (seatIndex != eventTicket.seatIndex) return false
            if (productType != eventTicket.productType) return false
            if (source != eventTicket.source) return false
            if (mIsPastEvent != eventTicket.mIsPastEvent) return false
            if (mEventImageLink != eventTicket.mEventImageLink) return false
            if (mEventDescription != eventTicket.mEventDescription) return false
            if (mArtistId != eventTicket.mArtistId) return false
            if (mArtistName != eventTicket.mArtistName) return false
            if (mTransferSentCount != eventTicket.mTransferSentCount) return false
            if (mTransferClaimedCount != eventTicket.mTransferClaimedCount) return false
            if (mTransferDate != eventTicket.mTransferDate) return false
            if (mResaleListedCount != eventTicket.mResaleListedCount) return false
            if (mResaleSoldCount != eventTicket.mResaleSoldCount) return false
            if (mMaxPrice != eventTicket.mMaxPrice) return false
            if (mMinPrice != eventTicket.mMinPrice) return false
            if (mBundledSeatLabelList != eventTicket.mBundledSeatLabelList) return false
            if (mCurrency != eventTicket.mCurrency) return false
            if (isPresenceEnabledTicket != eventTicket.isPresenceEnabledTicket) return false
            if (isVoidedOrder != eventTicket.isVoidedOrder) return false
            if (isFakeTicket != eventTicket.isFakeTicket) return false
            if (voidedOrderIds != eventTicket.voidedOrderIds) return false
            if (mEventDate != eventTicket.mEventDate) return false
            if (refEventId != eventTicket.refEventId) return false
            if (mVenue != eventTicket.mVenue) return false
            if (mVenueDetails != eventTicket.mVenueDetails) return false
            if (memberIdFilter != eventTicket.memberIdFilter) return false
            if (mSeatId != eventTicket.mSeatId) return false
            if (mIsF2FExchangeEnabled != eventTicket.mIsF2FExchangeEnabled) return false
            if (priceCodes != eventTicket.priceCodes) return false
            if (mStreamingEvent != eventTicket.mStreamingEvent) return false
            if (mPromoterBranding != eventTicket.mPromoterBranding) return false
            if (mUseTmtt != eventTicket.mUseTmtt) return false
            if (orderToken != eventTicket.orderToken) return false
            if (assign != eventTicket.assign) return false
            if (assignStatus != eventTicket.assignStatus) return false
            // This is the last stored property. Derived values such as seatId or mTicketType, and
            // the private mPostingPolicyTickets and mMaxTickets, play no part in equality.
            return if (isIdentityEntry != eventTicket.isIdentityEntry) false else true
        }


        // Booleans contribute 1 or 0 to the hash.
        override fun hashCode(): Int {
            // Uses the usual multiply-by-31 chain over the same properties in the same order as
            // equals, so equal tickets get equal hashes. A null property adds 0.
            var result = mEventId?.hashCode() ?: 0
            result = 31 * result + (mUniqueId?.hashCode() ?: 0)
            result = 31 * result + (mDiscoEventId?.hashCode() ?: 0)
            result = 31 * result + (mTicketId?.hashCode() ?: 0)
            result = 31 * result + (mSeatLabel?.hashCode() ?: 0)
            result = 31 * result + (mTicketActions?.hashCode() ?: 0)
            result = 31 * result + (addedValues?.hashCode() ?: 0)
            result = 31 * result + (mSeatType?.hashCode() ?: 0)
            result = 31 * result + (if (mGeneralAdmission) 1 else 0)
            result = 31 * result + (mSectionLabelOverride?.hashCode() ?: 0)
            result = 31 * result + (mRowLabelOverride?.hashCode() ?: 0)
            result = 31 * result + (mSeatLabelOverride?.hashCode() ?: 0)
            // An Int property is added as its own value, the same as calling its hashCode.
            result = 31 * result + mSeatIncrement
            result = 31 * result + (mSectionLabel?.hashCode() ?: 0)
            result = 31 * result + (mRowLabel?.hashCode() ?: 0)
            result = 31 * result + (ticketTypeString?.hashCode() ?: 0)
            result = 31 * result + (mTicketTypeDescription?.hashCode() ?: 0)
            result = 31 * result + (mOrderStatus?.hashCode() ?: 0)
            result = 31 * result + (mTransferStatus?.hashCode() ?: 0)
            result = 31 * result + (mPostingStatus?.hashCode() ?: 0)
            result = 31 * result + (sellButtonOverrideURL?.hashCode() ?: 0)
            result = 31 * result + (mEventName?.hashCode() ?: 0)
            result = 31 * result + (mSeatTransferId?.hashCode() ?: 0)
            result = 31 * result + (mSeatPostingId?.hashCode() ?: 0)
            result = 31 * result + (mPostingId?.hashCode() ?: 0)
            result = 31 * result + (mPurchaseDate?.hashCode() ?: 0)
            result = 31 * result + (mOrderPurchaseDate?.hashCode() ?: 0)
            result = 31 * result + (mPrintStatus?.hashCode() ?: 0)
            result = 31 * result + (mPrintEligibility?.hashCode() ?: 0)
            result = 31 * result + (mOrderSource?.hashCode() ?: 0)
            result = 31 * result + (if (mIsHostTicket) 1 else 0)
            result = 31 * result + (mOrderId?.hashCode() ?: 0)
            result = 31 * result + (mEncodedOrderId?.hashCode() ?: 0)
            result = 31 * result + (mRefOrderId?.hashCode() ?: 0)
            result = 31 * result + (mTerms?.hashCode() ?: 0)
            result = 31 * result + (mHostBranding?.hashCode() ?: 0)
            result = 31 * result + (mDeliveryServiceType?.hashCode() ?: 0)
            result = 31 * result + (if (mThirdPartyResale) 1 else 0)
            result = 31 * result + (mPosting?.hashCode() ?: 0)
            result = 31 * result + (mTransfer?.hashCode() ?: 0)
            result = 31 * result + (mTransferId?.hashCode() ?: 0)
            result = 31 * result + (recipient?.hashCode() ?: 0)
            result = 31 * result + (mSeatAttributes?.hashCode() ?: 0)
            result = 31 * result + (mFanInfo?.hashCode() ?: 0)
            result = 31 * result + (mEntryGate?.hashCode() ?: 0)
            result = 31 * result + (mDelivery?.hashCode() ?: 0)
            // Float.hashCode hashes the float's bits, so it stays consistent with the compareTo
            // check in equals.
            result = 31 * result + mTicketPrice.hashCode()
            result = 31 * result + (mTicketPriceBreakdown?.hashCode() ?: 0)
            result = 31 * result + (mRenderStatus?.hashCode() ?: 0)
            result = 31 * result + (mEventCode?.hashCode() ?: 0)
            result = 31 * result + (ticketDescription?.hashCode() ?: 0)
            result = 31 * result + (mTicketLines?.hashCode() ?: 0)
            result = 31 * result + (mThirdPartySeatFrom?.hashCode() ?: 0)
            result = 31 * result + (mThirdPartySeatThru?.hashCode() ?: 0)
            result = 31 * result + mThirdPartySeatQty.hashCode()
            result = 31 * result + (if (mOrdersApi) 1 else 0)
            result = 31 * result + (vipColor?.hashCode() ?: 0)
            result = 31 * result + (vipText?.hashCode() ?: 0)
            result = 31 * result + (eventCPRStatus?.hashCode() ?: 0)
            result = 31 * result + (if (isMfaOnViewBarcodeEnabled) 1 else 0)
            result = 31 * result + (hostv3Branding?.hashCode() ?: 0)
            result = 31 * result + (moreActionsStatus?.hashCode() ?: 0)
            result = 31 * result + (exchangeStatus?.hashCode() ?: 0)
            result = 31 * result + (ticketStatus?.hashCode() ?: 0)
            result = 31 * result + (displayOrderId?.hashCode() ?: 0)
            result = 31 * result + (seatIndex?.hashCode() ?: 0)
            result = 31 * result + (productType?.hashCode() ?: 0)
            result = 31 * result + (source?.hashCode() ?: 0)
            result = 31 * result + (if (mIsPastEvent) 1 else 0)
            result = 31 * result + (mEventImageLink?.hashCode() ?: 0)
            result = 31 * result + (mEventDescription?.hashCode() ?: 0)
            result = 31 * result + (mArtistId?.hashCode() ?: 0)
            result = 31 * result + (mArtistName?.hashCode() ?: 0)
            result = 31 * result + mTransferSentCount.hashCode()
            result = 31 * result + mTransferClaimedCount.hashCode()
            result = 31 * result + (mTransferDate?.hashCode() ?: 0)
            result = 31 * result + mResaleListedCount.hashCode()
            result = 31 * result + mResaleSoldCount.hashCode()
            result = 31 * result + mMaxPrice.hashCode()
            result = 31 * result + mMinPrice.hashCode()
            result = 31 * result + mBundledSeatLabelList.hashCode()
            result = 31 * result + (mCurrency?.hashCode() ?: 0)
            result = 31 * result + (if (isPresenceEnabledTicket) 1 else 0)
            result = 31 * result + (if (isVoidedOrder) 1 else 0)
            result = 31 * result + (if (isFakeTicket) 1 else 0)
            result = 31 * result + voidedOrderIds.hashCode()
            result = 31 * result + (mEventDate?.hashCode() ?: 0)
            result = 31 * result + (refEventId?.hashCode() ?: 0)
            result = 31 * result + (mVenue?.hashCode() ?: 0)
            result = 31 * result + (mVenueDetails?.hashCode() ?: 0)
            result = 31 * result + (memberIdFilter?.hashCode() ?: 0)
            result = 31 * result + (mSeatId?.hashCode() ?: 0)
            result = 31 * result + (if (mIsF2FExchangeEnabled) 1 else 0)
            result = 31 * result + (priceCodes?.hashCode() ?: 0)
            result = 31 * result + (if (mStreamingEvent) 1 else 0)
            result = 31 * result + (mPromoterBranding?.hashCode() ?: 0)
            result = 31 * result + (if (mUseTmtt) 1 else 0)
            result = 31 * result + (orderToken?.hashCode() ?: 0)
            result = 31 * result + (assign?.hashCode() ?: 0)
            result = 31 * result + (assignStatus?.hashCode() ?: 0)
            result = 31 * result + (if (isIdentityEntry) 1 else 0)
            return result
        }

        // Lists every stored property in declaration order, in the generated format. A new
        // property must be added here by hand or it will not appear in logs.
        override fun toString(): String {
            return "EventTicket(mEventId=$mEventId, mUniqueId=$mUniqueId, mDiscoEventId=$mDiscoEventId, mTicketId=$mTicketId, mSeatLabel=$mSeatLabel, mTicketActions=$mTicketActions, addedValues=$addedValues, mSeatType=$mSeatType, mGeneralAdmission=$mGeneralAdmission, mSectionLabelOverride=$mSectionLabelOverride, mRowLabelOverride=$mRowLabelOverride, mSeatLabelOverride=$mSeatLabelOverride, mSeatIncrement=$mSeatIncrement, mSectionLabel=$mSectionLabel, mRowLabel=$mRowLabel, ticketTypeString=$ticketTypeString, mTicketTypeDescription=$mTicketTypeDescription, mOrderStatus=$mOrderStatus, mTransferStatus=$mTransferStatus, mPostingStatus=$mPostingStatus, sellButtonOverrideURL=$sellButtonOverrideURL, mEventName=$mEventName, mSeatTransferId=$mSeatTransferId, mSeatPostingId=$mSeatPostingId, mPostingId=$mPostingId, mPurchaseDate=$mPurchaseDate, mOrderPurchaseDate=$mOrderPurchaseDate, mPrintStatus=$mPrintStatus, mPrintEligibility=$mPrintEligibility, mOrderSource=$mOrderSource, mIsHostTicket=$mIsHostTicket, mOrderId=$mOrderId, mEncodedOrderId=$mEncodedOrderId, mRefOrderId=$mRefOrderId, mTerms=$mTerms, mHostBranding=$mHostBranding, mDeliveryServiceType=$mDeliveryServiceType, mThirdPartyResale=$mThirdPartyResale, mPosting=$mPosting, mTransfer=$mTransfer, mTransferId=$mTransferId, recipient=$recipient, mSeatAttributes=$mSeatAttributes, mFanInfo=$mFanInfo, mEntryGate=$mEntryGate, mDelivery=$mDelivery, mTicketPrice=$mTicketPrice, mTicketPriceBreakdown=$mTicketPriceBreakdown, mRenderStatus=$mRenderStatus, mEventCode=$mEventCode, ticketDescription=$ticketDescription, mTicketLines=$mTicketLines, mThirdPartySeatFrom=$mThirdPartySeatFrom, mThirdPartySeatThru=$mThirdPartySeatThru, mThirdPartySeatQty=$mThirdPartySeatQty, mOrdersApi=$mOrdersApi, vipColor=$vipColor, vipText=$vipText, eventCPRStatus=$eventCPRStatus, isMfaOnViewBarcodeEnabled=$isMfaOnViewBarcodeEnabled, hostv3Branding=$hostv3Branding, moreActionsStatus=$moreActionsStatus, exchangeStatus=$exchangeStatus, ticketStatus=$ticketStatus, displayOrderId=$displayOrderId, seatIndex=$seatIndex, productType=$productType, source=$source, mIsPastEvent=$mIsPastEvent, mEventImageLink=$mEventImageLink, mEventDescription=$mEventDescription, mArtistId=$mArtistId, mArtistName=$mArtistName, mTransferSentCount=$mTransferSentCount, mTransferClaimedCount=$mTransferClaimedCount, mTransferDate=$mTransferDate, mResaleListedCount=$mResaleListedCount, mResaleSoldCount=$mResaleSoldCount, mMaxPrice=$mMaxPrice, mMinPrice=$mMinPrice, mBundledSeatLabelList=$mBundledSeatLabelList, mCurrency=$mCurrency, isPresenceEnabledTicket=$isPresenceEnabledTicket, isVoidedOrder=$isVoidedOrder, isFakeTicket=$isFakeTicket, voidedOrderIds=$voidedOrderIds, mEventDate=$mEventDate, refEventId=$refEventId, mVenue=$mVenue, mVenueDetails=$mVenueDetails, memberIdFilter=$memberIdFilter, mSeatId=$mSeatId, mIsF2FExchangeEnabled=$mIsF2FExchangeEnabled, priceCodes=$priceCodes, mStreamingEvent=$mStreamingEvent, mPromoterBranding=$mPromoterBranding, mUseTmtt=$mUseTmtt, orderToken=$orderToken, assign=$assign, assignStatus=$assignStatus, isIdentityEntry=$isIdentityEntry)"
        }

        /**
         * Every key the API sent for a label override: suppressed/locale/value, the older
         * label/alt_label pair and is_suppressed_label/suppressed_label. @SerializedName maps the
         * plain JSON keys to the m-prefixed fields; a missing key keeps the default, such as false
         * for mSuppressed. It must stay Serializable: EventTicket holds three of these, and
         * serializing a ticket would fail with NotSerializableException otherwise.
         */
        data class SuppressedLabel(
            @SerializedName("suppressed") @JvmField var mSuppressed: Boolean = false,
            @SerializedName("locale") @JvmField var mLocale: String? = null,
            @SerializedName("value") @JvmField var mValue: String? = null,
            @SerializedName("label")
            var label: String? = null,
            @SerializedName("alt_label")
            var altLabel: String? = null,
            @SerializedName("is_suppressed_label")
            var mIsLabelSuppressed: Boolean = false,
            @SerializedName("suppressed_label")
            var mSuppressedLabel: String? = null
        ) : Serializable {

            companion object {
                /**
                 * The identifier Java serialization checks for SuppressedLabel objects inside a
                 * stored ticket.
                 */
                private const val serialVersionUID = 5974669624377900212L
            }
        }

        /**
         * An extra item on the ticket with its own label, type and barcode, read from each entry
         * of "added_values".
         */
        data class AddedValue(
            @SerializedName("label")
            @JvmField
            var label: String? = null,
            @SerializedName("type")
            @JvmField
            var type: String? = null,
            @SerializedName("barcode")
            @JvmField
            var barcode: String? = null
        ) : Serializable {
            companion object {
                /**
                 * This identifier must stay the same for AddedValue objects serialized earlier to
                 * load again.
                 */
                private const val serialVersionUID = -6265672225543930209L
            }
        }

        /**
         * The host's v3 branding: its name and image, and the wayFinding colors. Each nested
         * wayFinding type is Serializable, so a whole EventTicket can be serialized with its
         * branding.
         */
        data class HostV3Branding(
            @SerializedName("name")
            val name: String? = null,
            @SerializedName("image_url")
            val imageUrl: String? = null,
            @SerializedName("wayFinding") @JvmField var wayFinding: WayFinding? = null
        ) : Serializable {

            companion object {
                /**
                 * The HostV3Branding family uses neighbouring identifiers, but each class is
                 * checked only against its own value.
                 */
                private const val serialVersionUID = -6265672225543930216L
            }

            /**
             * The wayFinding object holds only the colors block here. Keys not declared in these
             * classes are ignored by Gson.
             */
            data class WayFinding(
                @SerializedName("colors") @JvmField var colors: Colors? = null
            ) : Serializable {

                companion object {
                    private const val serialVersionUID = -6265672225543930215L
                }

                /**
                 * Inside Colors, the name Color means the nested class below, not
                 * android.graphics.Color, which getVipColor uses in EventTicket.
                 */
                data class Colors(
                    @SerializedName("background") @JvmField var background: Color? = null,
                    @SerializedName("foreground") @JvmField var foreground: Color? = null,
                    @SerializedName("label") @JvmField var label: Color? = null
                ) : Serializable {

                    companion object {
                        private const val serialVersionUID = -6265672225543930214L
                    }

                    /**
                     * active and voided are raw color strings and are not parsed in these classes.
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

        /**
         * mTicketType produces these values. toText resolves a Specified value through its string
         * resource and returns an Unspecified value's raw text.
         */
        sealed class TicketType {

            /**
             * The when covers every case without an else, because Specified and Unspecified are
             * the only direct subclasses of this sealed class.
             */
            fun toText(resources: Resources): String = when (this) {
                is Specified -> resources.getString(stringRes)
                is Unspecified -> text
            }

            /**
             * Inside TicketType, the name EventTicket means this object, which is why mTicketType
             * writes TicketType.EventTicket in full.
             */
            object EventTicket : Specified(R.string.tickets_event_ticket_ticket_type_event_ticket)

            object Upsell : Specified(R.string.tickets_event_ticket_ticket_type_upsell)

            object Vip : Specified(R.string.tickets_event_ticket_ticket_type_vip)

            object AllocatedTicket : Specified(R.string.tickets_event_ticket_ticket_type_allocated_ticket)

            object Unknown : Specified(R.string.tickets_event_ticket_ticket_type_unknown)

            object Membership : Specified(R.string.tickets_event_ticket_ticket_type_membership)

            object SeasonTicket : Specified(R.string.tickets_event_ticket_ticket_type_season_ticket)

            // A ticket type whose label comes from a string resource.
            sealed class Specified(@StringRes val stringRes: Int) : TicketType()

            // A ticket type whose label is given as plain text.
            data class Unspecified(val text: String) : TicketType()
        }

        companion object {
            /**
             * The identifier Java serialization checks for EventTicket. It is separate from those
             * of the nested types a ticket holds.
             */
            private const val serialVersionUID = 48351284523426845L

            /**
             * Event ids are compared ignoring case, and a null eventId matches tickets whose event
             * id is also null. Tickets without a ticket id are skipped, and a null list gives an
             * empty list.
             */
            fun getTicketIdsWithSameEventId(eventId: String?, tickets: List<EventTicket>?): List<String> {
                return tickets?.filter { it.getEventId().equals(eventId, ignoreCase = true) }?.mapNotNull { it.mTicketId }
                    ?: emptyList()
            }
        }
    }

    /**
     * One seat as sent for a posting policy, built by EventTicket.toPostingPolicyBody. Its JSON
     * keys are camelCase except original_face_value.
     */
    class PostingPolicyBody : Serializable {
        @SerializedName("sectionId")
        var sectionId: String? = null

        @SerializedName("sectionLabel")
        var sectionLabel: String? = null

        @SerializedName("rowLabel")
        var rowLabel: String? = null

        @SerializedName("seatLabel")
        var seatLabel: String? = null

        @SerializedName("status")
        var postingPolicyStatus: String? = null

        @SerializedName("barcode")
        var barcode: String? = null

        //Transferred Ticket Flag
        var mIsTransferSent: Int = 0

        //General Admission Flag
        var mIsGAPostingPolicyBody: Int = 0

        @SerializedName("original_face_value")
        var originalFaceValue: Price? = null

        /**
         * The two Int flags stand in for booleans. mIsTransferSent always starts at 0 here.
         */
        constructor(sectionId: String?, sectionLabel: String?, rowLabel: String?, seatLabel: String?,
                    barcode: String?, isGA: Boolean, originalFaceValue: Price?) {
            this.sectionId = sectionId
            this.sectionLabel = sectionLabel
            this.rowLabel = rowLabel
            this.seatLabel = seatLabel
            this.barcode = barcode
            mIsTransferSent = 0
            // A GA seat gives 1 and any other seat gives 0.
            mIsGAPostingPolicyBody = if (isGA) 1 else 0
            this.originalFaceValue = originalFaceValue
        }

        /**
         * An exact, case-sensitive comparison. A null status or "accepted" gives false.
         */
        fun isAccepted(): Boolean = postingPolicyStatus == "ACCEPTED"

        companion object {
            private const val serialVersionUID = -6265672225543930212L
        }
    }

    /**
     * A ticket that could not be loaded, with the service's answer.
     */
    data class FailedTicket(
        @SerializedName(TAG_FAILED_TICKET_PARAM_REF) @JvmField var refId: String? = null,
        @SerializedName(TAG_FAILED_TICKET_SERVICE) @JvmField var service: String? = null,
        @SerializedName(TAG_FAILED_TICKET_OPERATION) @JvmField var operation: String? = null,
        @SerializedName(TAG_FAILED_TICKET_RESPONSE_BODY) @JvmField var responseBody: ResponseBody? = null,
        @SerializedName(TAG_FAILED_TICKET_MESSAGE) @JvmField var errorMessage: String? = null,
        @SerializedName(TAG_FAILED_TICKET_EXCEPTION) @JvmField var exception: String? = null
    ) : Serializable {

        /**
         * FailedTicket's JSON keys come from the private constants in the outer companion.
         * getFailed reads responseBody.errors to pick out failures that need account linking.
         */
        companion object {

            private const val serialVersionUID = 954579708525642395L
        }
    }

    /**
     * The fan the ticket belongs to, and the header and body text shown for it.
     */
    data class FanInfo(
        @SerializedName(TAG_FAN_FIRST_NAME) @JvmField var firstName: String? = null,
        @SerializedName(TAG_FAN_ID) @JvmField var id: String? = null,
        @SerializedName(TAG_FAN_TITLE) @JvmField var title: String? = null,
        @SerializedName(TAG_FAN_LAST_NAME) @JvmField var lastName: String? = null,
        @SerializedName(TAG_FAN_EMAIL) @JvmField var email: String? = null,
        @SerializedName("header")
        val header: String? = null,
        @SerializedName("body")
        val body: String? = null,
        @SerializedName("show_promoter_branding")
        val showPromoterBranding: Boolean = false
    ) : Serializable {

        /**
         * FanInfo reads its name, id, title and email keys from the companion constants, so
         * changing a constant changes the key Gson uses.
         */
        companion object {

            private const val serialVersionUID = 798245196308038108L
        }
    }

    /**
     * The host's branding: header and sponsor images, the terms title, and its name, image and
     * org id.
     */
    data class HostBranding(
        @SerializedName(TAG_BRANDING_IMAGE) @JvmField var headerImage: String? = null,
        @SerializedName(TAG_BRANDING_TITLE) var termsTitle: String? = null,
        @SerializedName(TAG_SPONSOR_IMAGE) @JvmField var sponsorImage: String? = null,
        @SerializedName("name")
        val mHostName: String? = null,
        @SerializedName("image_url")
        val mHostImageUrl: String? = null,
        @SerializedName("org_id")
        val mOrgId: String? = null
    ) : Serializable {

        /**
         * HostBranding takes header_image, terms_title and sponsor_image from companion constants,
         * and name, image_url and org_id from literal keys.
         */
        companion object {

            private const val serialVersionUID = -7317713682288914976L
        }
    }

    /**
     * One order still being prepared on the host side. Only its wait value, polling URL and order
     * id are kept, and wait reads 0 when absent.
     */
    data class HostPollingOrder(
        @SerializedName("wait") var mWait: Int = 0,
        @SerializedName("polling_url") var mPollingUrl: String? = null,
        @SerializedName("order_id") var mOrderId: String? = null
    ) : Serializable {

        companion object {

            private const val serialVersionUID = -8845797085256353972L
        }
    }

    /**
     * A voided order, identified by order_id and by param_ref, the key EventTicket also reads into
     * mRefOrderId.
     */
    data class HostVoidedOrder(
        @SerializedName("order_id") @JvmField var mOrderId: String? = null,
        @SerializedName("param_ref") @JvmField var refOrderId: String? = null,
        @SerializedName("display_order_id") var mDisplayOrderId: String? = null,
        @SerializedName("order_status") var orderStatus: String? = null,
        @SerializedName("encoded_order_id") var mEncodedOrderId: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 1352682080087740168L
        }
    }

    /**
     * One entry of a failed ticket's errors list. getFailed compares only the description of the
     * first entry.
     */
    data class PrefetchError(
        @SerializedName("fields") var fields: List<String>? = null,
        @SerializedName("error_code") var errorCode: Int = 0,
        @SerializedName("description") var description: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 954058946577234595L
        }
    }

    /**
     * A price kept as display text plus whole cents. The cents count is what toPrice derives by
     * rounding amount × 100.
     */
    data class Price(
        @SerializedName("currency") var currency: String? = null,
        @SerializedName("amount") var amount: String? = null,
        @SerializedName("amountInCents") var amountInCents: Int = 0,
        @SerializedName("currency_symbol")
        var currency_symbol: String? = null,
        @SerializedName("face_value")
        var faceValue: Float = 0f
    ) : Serializable {
        /**
         * Only amount, currency and amountInCents are exported, while currency_symbol and
         * faceValue are left out. Putting a null value with org.json removes that key, so a
         * missing amount or currency is absent from the result rather than written as null.
         */
        fun toJSON(): JSONObject {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("amount", amount)
                jsonObject.put("currency", currency)
                jsonObject.put("amountInCents", amountInCents)
            } catch (e: JSONException) {
                // A JSONException is logged and the object built so far is returned, so callers
                // always get a JSONObject, never null.
                Log.e(TAG, "JSON Error exporting Price to JSON " + e.message)
            }
            return jsonObject
        }

        companion object {
            private const val serialVersionUID = 5600796456422503742L
        }
    }

    /**
     * The service's reply inside a FailedTicket: a status code that reads 0 when absent, a
     * description and the PrefetchError list.
     */
    data class ResponseBody(
        @SerializedName("status_code") @JvmField var statusCode: Int = 0,
        @SerializedName("description") @JvmField var description: String? = null,
        @SerializedName("errors") @JvmField var errors: List<PrefetchError>? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 954058649675642395L
        }
    }

    /**
     * One ticket entry with its own id, text, seat location, status and seat attributes. The seats
     * list may itself contain null entries.
     */
    data class TicketList(
        @SerializedName("ticket_id")
        val ticketId: String? = null,
        @SerializedName("ticket_text")
        val ticketText: String? = null,
        @SerializedName("ticket_description")
        val ticketDescription: String? = null,
        @SerializedName("section")
        val section: String? = null,
        @SerializedName("row")
        val row: String? = null,
        @SerializedName("seats")
        val seats: List<String?>? = null,
        @SerializedName("status")
        val status: String? = null,
        @SerializedName("status_message")
        val statusMessage: String? = null,
        @SerializedName("ticket_type")
        val ticketType: String? = null,
        @SerializedName("seat_attributes")
        val seatAttributes: List<SeatAttributes>? = null
    ) : Serializable {

        companion object {
            private const val serialVersionUID: Long = -2635102767186569947L
        }

        /** Returns whether the ticket can be transferred. */
        fun isEligibleForTransfer(): Boolean {
            // An exact, case-sensitive match, so "transferable" or a null status gives false.
            return status == "TRANSFERABLE"
        }
    }

    /**
     * A link of the response, such as "self".
     */
    data class TicketLink(
        @SerializedName("href")
        val href: String? = null
    ) : Serializable

    /**
     * max_price and min_price are primitives and read as 0 when absent. seat_id is private, so
     * only priceCode is readable from outside of the price keys.
     */
    data class SeatAttributes(
        @SerializedName("label")
        private val labelString: String? = null,
        @SerializedName("value")
        @JvmField
        var value: String? = null,
        @SerializedName("type")
        @JvmField
        var type: String? = null,
        @SerializedName("max_price")
        private val maxPrice: Int = 0,
        @SerializedName("min_price")
        private val minPrice: Int = 0,
        @SerializedName("seat_id")
        private val seatId: String? = null,
        @SerializedName("price_code")
        val priceCode: String? = null
    ) : Serializable {

        /** The label for this attribute. Will be null if none was specified in server response. */
        val label: Label?
            get() = when (labelString) {
                // The match is case-sensitive, so "entrance" becomes Unspecified("entrance")
                // rather than Entrance.
                null -> null
                "ENTRANCE" -> Label.Entrance
                "INFORMATION" -> Label.Information
                "SEAT_MESSAGE" -> Label.SeatMessage
                "ATTENDEE" -> Label.Attendee
                "LEAD_BOOKER" -> Label.LeadBooker
                "ROW_MESSAGE" -> Label.RowMessage
                else -> Label.Unspecified(labelString)
            }

        /**
         * Represents the label of the seat attribute. Can be specified in resources or in plain
         * text.
         */
        sealed class Label {

            /**
             * A Specified label is looked up through its string resource, and an Unspecified label
             * returns its raw text.
             */
            fun toText(resources: Resources): String = when (this) {
                is Specified -> resources.getString(stringRes)
                is Unspecified -> text
            }

            /**
             * The label is specified and can be looked up and localized via a string resource ID.
             */
            sealed class Specified(@StringRes val stringRes: Int) : Label()

            /** ENTRANCE. */
            object Entrance :
                Specified(R.string.tickets_event_ticket_seat_attribute_label_entrance)

            /** INFORMATION. */
            object Information :
                Specified(R.string.tickets_event_ticket_seat_attribute_label_information)

            /** SEAT_MESSAGE. */
            object SeatMessage :
                Specified(R.string.tickets_event_ticket_seat_attribute_label_seat_message)

            /** ATTENDEE. */
            object Attendee :
                Specified(R.string.tickets_event_ticket_seat_attribute_label_attendee)

            /** LEAD_BOOKER. */
            object LeadBooker :
                Specified(R.string.tickets_event_ticket_seat_attribute_label_lead_booker)

            /** ROW_MESSAGE. */
            object RowMessage :
                Specified(R.string.tickets_event_ticket_seat_attribute_label_row_message)

            /** A label that is not one of the known values; holds the raw label text. */
            data class Unspecified(val text: String) : Label()
        }

        companion object {
            private const val serialVersionUID: Long = 1677909676110849939L
        }
    }

    /**
     * An action offered on a ticket. ticket_limit is a primitive Int, so a missing value reads as
     * 0, not null. start_ts and end_ts stay as raw strings.
     */
    data class TicketAction(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("url")
        @JvmField
        var url: String? = null,
        @SerializedName("button_label")
        var buttonLabel: String? = null,
        @SerializedName("action_type")
        val actionType: String? = null,
        @SerializedName("action_status")
        val actionStatus: String? = null,
        @SerializedName("delivery_method")
        val deliveryMethod: String? = null,
        @SerializedName("action_id")
        val actionId: String? = null,
        @SerializedName("terms_and_conditions")
        val terms: String? = null,
        @SerializedName("ticket_limit")
        val mCapacity: Int = 0,
        @SerializedName("start_ts")
        val mStartDate: String? = null,
        @SerializedName("end_ts")
        val mEndDate: String? = null,
        @SerializedName("offer_details")
        val offerDetails: List<OfferDetails>? = null
    ) : Serializable {

        companion object {
            /**
             * The identifier Java serialization checks for stored TicketAction objects.
             */
            private const val serialVersionUID: Long = -5096201854976989216L
        }
    }

    /**
     * Holds the log tag, the JSON key constants and fromJson. Nested classes of the outer class
     * can use these private constants in their annotations.
     */
    companion object {

        /*
         * Debug tag
         */
        private val TAG = TmxEventTicketsResponseBody::class.java.simpleName

        private const val TAG_BRANDING_IMAGE = "header_image"

        private const val TAG_BRANDING_TITLE = "terms_title"

        private const val TAG_SPONSOR_IMAGE = "sponsor_image"

        private const val TAG_FAN_ID = "id"

        private const val TAG_FAN_TITLE = "title"

        private const val TAG_FAN_FIRST_NAME = "firstName"

        private const val TAG_FAN_LAST_NAME = "lastName"

        private const val TAG_FAN_EMAIL = "email"


        /**
         * The keys of a FailedTicket entry. param_ref matches the key EventTicket and
         * HostVoidedOrder read their reference ids from.
         */
        private const val TAG_FAILED_TICKET_PARAM_REF = "param_ref"

        private const val TAG_FAILED_TICKET_SERVICE = "service"

        private const val TAG_FAILED_TICKET_OPERATION = "operation"

        private const val TAG_FAILED_TICKET_RESPONSE_BODY = "response_body"

        private const val TAG_FAILED_TICKET_MESSAGE = "message"

        private const val TAG_FAILED_TICKET_EXCEPTION = "exception"

        // region Parse methods

        /**
         * Parse JSON serialized TmxEventTicketsResponseBody string
         *
         * @param response JSON serialized string representing response body.
         * @return TmxEventTicketsResponseBody Object created from String, null otherwise
         */
        @JvmStatic
        fun fromJson(response: String?): TmxEventTicketsResponseBody? = try {
            // Gson returns null for a null input. Malformed JSON throws a JsonSyntaxException,
            // which is a RuntimeException, so it is caught here, logged, and also gives null.
            GsonBuilder().create().fromJson(response, TmxEventTicketsResponseBody::class.java)
        } catch (e: RuntimeException) {
            Log.e(TAG, "Error parsing JSON: " + e.message)
            null
        }

        // endregion Parse methods
    }
}
