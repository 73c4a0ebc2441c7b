/*
 * Models a Gson-mapped event-tickets response. Its nested Delivery data class is filled from the
 * JSON keys named in its @SerializedName annotations, and read-only accessors expose some of those
 * fields under other names or reach into the nested pass data. The companion fromJson turns a raw
 * response string into the outer object with a default Gson instance. It returns null instead of
 * throwing when parsing fails.
 */
package com.dranotix.tickets.event_tickets

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.util.Log
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@StabilityInferred(parameters = 0)
class TmxEventTicketsResponseBody {

    /**
     * Serializable, so a parsed delivery can be carried whole through Java serialization. Every
     * field is nullable because any key may be absent from the JSON.
     */
    @StabilityInferred(parameters = 0)
    data class Delivery(
        @SerializedName("pass_data")
        @JvmField var mPassData: PassData? = null,
        @SerializedName("delivery_date")
        @JvmField var mDeliveryDate: String? = null,
        @SerializedName("status")
        @JvmField var mThirdPartyStatus: String? = null,
        @SerializedName("type")
        @JvmField var mType: String? = null,
        @SerializedName("third_party_url")
        @JvmField var mThirdPartyUrl: String? = null,
        @SerializedName("tracking_number")
        @JvmField var mUPSTrackingNumber: String? = null,
        @SerializedName("segment_type")
        @JvmField var segmentType: String? = null,
        @SerializedName("otp_message")
        @JvmField var otpMessage: String? = null,
        @SerializedName("secure_token")
        @JvmField var secureToken: String? = null,
        @SerializedName("barcode")
        var mBarcode: String? = null,
        @SerializedName("display_barcode")
        var displayBarcode: String? = null,
        @SerializedName("barcode_url")
        var mBarcodeUrl: String? = null,
        @SerializedName("description_line1")
        @JvmField var descriptionLine1: String? = null,
        @SerializedName("description_line2")
        @JvmField var descriptionLine2: String? = null,
        @SerializedName("description_line3")
        var descriptionLine3: String? = null,
        @SerializedName("display_message")
        @JvmField var displayMessage: String? = null,
        @SerializedName("stream_url")
        @JvmField var mStreamUrl: String? = null,
        @SerializedName("methods")
        var methods: List<String>? = null,
        @SerializedName("ret_version")
        val retVersionString: String? = null,
        @SerializedName("device_key_binding_required")
        val deviceKeyBindingRequired: Boolean? = null
    ) : Serializable {

        // These getters only rename fields. For example, deliveryStatus reads the JSON "status"
        // value and deliveryDescription reads "description_line1".
        val deliveryStatus: String?
            get() = mThirdPartyStatus
        val deliveryType: String?
            get() = mType
        val deliveryDescription: String?
            get() = descriptionLine1
        val deliveryDate: String?
            get() = mDeliveryDate
        // Yields the platform JWT only when both pass data and its platform object are present. If
        // either link is null, the result is null rather than an exception.
        val androidWalletJwt: String?
            get() = if (mPassData != null && mPassData!!.mPlatform != null) mPassData!!.mPlatform!!.androidWalletJwt else null
        // Defaults to false when pass data or platform is missing, so callers always get a plain
        // Boolean.
        val bindingRequired: Boolean
            get() = if (mPassData != null && mPassData!!.mPlatform != null) {
                mPassData!!.mPlatform!!.bindingRequired
            } else false

        enum class DeliveryStatus {
            DISABLED, PENDING, DELAYED, FULFILLED
        }

        companion object {
            val DELIVERY_DATE_FORMATS: Array<DateFormat> = arrayOf(
            )

            // Date formats are interpreted in UTC.
            private fun makeDateFormat(pattern: String): DateFormat {
                // SimpleDateFormat is not thread-safe, so a format built here should not be used
                // from several threads at once.
                val format = SimpleDateFormat(pattern)
                format.timeZone = TimeZone.getTimeZone("UTC")
                return format
            }
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(response: String?): TmxEventTicketsResponseBody? {
            return try {
                // Gson returns null for null or empty input without throwing. Malformed JSON
                // raises JsonSyntaxException, a RuntimeException that the catch below handles.
                GsonBuilder().create().fromJson(response, TmxEventTicketsResponseBody::class.java)
            } catch (e: RuntimeException) {
                // Only the exception message is logged, not its stack trace, and the caller sees
                // the same null as for empty input.
                Log.e(TAG, "Error parsing JSON: " + e.message)
                null
            }
        }
    }
}
