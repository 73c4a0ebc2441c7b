package com.dranotix.tickets.event_tickets

import androidx.annotation.StringRes
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dranotix.tickets.R
import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.util.Log
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/**
 * Model object for the top level event ticket endpoint response.
 */
data class TmxEventTicketsResponseBody(
    @field:SerializedName("tickets")
    var tickets: List<EventTicket>? = ArrayList(),
    @field:SerializedName("host_polling_order_ids")
    val pollingOrders: List<HostPollingOrder>? = ArrayList(),
    @field:SerializedName("voided_orders")
    val voidedOrders: List<HostVoidedOrder>? = ArrayList(),
    @field:SerializedName("alert_messages")
    val alertMessages: List<TmxAlertMessageResponseObject>? = null,
    @field:SerializedName("failed")
    private val mFailed: List<FailedTicket>? = null
) {
    // region Serialize methods

    /**
     * Parse this model into a JSON serialized String.
     *
     * @return A JSON serialized string that represents this model object.
     */
    fun toJson(): String? = try {
        // Serialization errors are caught below and reported as a null result instead of being
        // thrown.
        GsonBuilder().create()
            .toJson(this, object : TypeToken<TmxEventTicketsResponseBody>() {}.type)
    } catch (e: RuntimeException) {
        Log.e(TAG, "Error parsing JSON: " + e.message)
        null
    }

    // endregion Serialize methods

    // region Object util methods

    fun hasRotatingEntryTicket(): Boolean = tickets?.any { it.hasSecureToken() } ?: false

    /**
     * True as soon as one ticket requires binding. A null ticket list gives false.
     */
    fun isDeviceKeyBindingRequired(): Boolean =
        tickets?.any { it.isDeviceKeyBindingRequired() } ?: false

    /**
     * If any of the tickets in the order have failed check to see if any of them have failed due to linking account needed.
     *
     * @return the failed tickets whose first error requires account linking.
     */
    fun getFailed(): List<FailedTicket>? {
        // Null when the response had no "failed" list. Otherwise a new list holding only the
        // tickets whose first error asks for account linking, so it can be empty. Later errors on
        // the same ticket are not checked.
        return mFailed?.filterTo(arrayListOf()) { failedTicket ->
            val responseBody = failedTicket.responseBody
            val errors = responseBody?.errors
            // The match is case-insensitive but must be the whole text. A missing response body,
            // error list, first error or description gives null, which "== true" turns into false,
            // so that ticket is left out.
            errors?.firstOrNull()?.description?.equals(
                "customer need to link account",
                ignoreCase = true
            ) == true
        }
    }

    // endregion Object util methods

    /**
     * Ticket price breakdown data model.
     */
    data class BreakdownPrice(
        @field:SerializedName("currency")
        var currency: String,
        @field:SerializedName("amount")
        var amount: Double,
        @field:SerializedName("description")
        private val descriptionString: String?,
        @field:SerializedName("type")
        var type: String? = null
    ) : Serializable {
        /**
         * Keep this value fixed, or previously serialized BreakdownPrice objects will fail to
         * deserialize.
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
                // Only this exact, case-sensitive string maps to the known type. Any other text is
                // kept verbatim as Unspecified.
                Description.TicketFaceValue
            } else {
                // A null description gives null, not an Unspecified wrapper.
                descriptionString?.let { Description.Unspecified(it) }
            }

        /**
         * Convert this breakdown price to a price object that can be displayed.
         */
        fun toPrice(): Price =
            Price(currency, amount.toString(), (amount * 100).roundToInt())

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
     */
    data class Delivery(
        @field:SerializedName("pass_data")
        @JvmField
        var mPassData: PassData?,
        @field:SerializedName("delivery_date")
        @JvmField
        var mDeliveryDate: String?,
        @field:SerializedName("status")
        @JvmField
        var mThirdPartyStatus: String?,
        @field:SerializedName("type")
        @JvmField
        var mType: String?,
        @field:SerializedName("third_party_url")
        @JvmField
        var mThirdPartyUrl: String?,
        @field:SerializedName("tracking_number")
        @JvmField
        var mUPSTrackingNumber: String?,
        @field:SerializedName("segment_type")
        @JvmField
        var segmentType: String?,
        @field:SerializedName("otp_message")
        @JvmField
        var otpMessage: String?,
        @field:SerializedName("secure_token")
        @JvmField
        var secureToken: String?,
        @field:SerializedName("barcode")
        private var mBarcode: String?,
        @field:SerializedName("display_barcode")
        private var displayBarcode: String?,
        @field:SerializedName("barcode_url")
        private var mBarcodeUrl: String?,
        @field:SerializedName("description_line1")
        @JvmField
        var descriptionLine1: String?,
        @field:SerializedName("description_line2")
        @JvmField
        var descriptionLine2: String?,
        @field:SerializedName("description_line3")
        private var descriptionLine3: String?,
        @field:SerializedName("display_message")
        @JvmField
        var displayMessage: String?,
        @field:SerializedName("stream_url")
        @JvmField
        var mStreamUrl: String?,
        @field:SerializedName("methods")
        private var methods: MutableList<String>?,
        @field:SerializedName("ret_version")
        private val retVersionString: String?,
        @field:SerializedName("device_key_binding_required")
        private val deviceKeyBindingRequired: Boolean?
    ) : Serializable {
        companion object {
            /**
             * Keep this value fixed, or previously serialized Delivery objects will fail to
             * deserialize.
             */
            private const val serialVersionUID = -530356504545235651L

            /**
             * Both patterns read timestamps like 2020-01-01T10:00:00. Z accepts offsets such as
             * +0000, while X also accepts ISO 8601 forms such as Z or +00:00, so callers can try
             * each in turn.
             */
            val DELIVERY_DATE_FORMATS = arrayOf(
                makeDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
                makeDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
            )

            private fun makeDateFormat(pattern: String): DateFormat {
                return SimpleDateFormat(pattern).also {
                    // UTC sets the zone used when formatting and when a parsed text carries no
                    // zone of its own. An offset in the input still takes precedence when parsing.
                    it.timeZone = TimeZone.getTimeZone("UTC")
                }
            }
        }

    }

    companion object {

        /*
         * Debug tag
         */
        private val TAG = TmxEventTicketsResponseBody::class.java.simpleName

        // region Parse methods

        /**
         * Parse JSON serialized TmxEventTicketsResponseBody string
         *
         * @param response JSON serialized string representing response body.
         * @return TmxEventTicketsResponseBody Object created from String, null otherwise
         */
        @JvmStatic
        fun fromJson(response: String?): TmxEventTicketsResponseBody? = try {
            // Gson returns null for a null or empty string. Malformed JSON throws a
            // RuntimeException, which is caught below.
            GsonBuilder().create().fromJson(response, TmxEventTicketsResponseBody::class.java)
        } catch (e: RuntimeException) {
            // Parse failures are only logged. Callers see null and cannot tell bad JSON from an
            // empty response.
            Log.e(TAG, "Error parsing JSON: " + e.message)
            null
        }

        // endregion Parse methods
    }
}
