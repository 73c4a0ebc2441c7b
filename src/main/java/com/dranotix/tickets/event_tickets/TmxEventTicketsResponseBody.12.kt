/*
 * Parses a ticket response JSON string into TmxEventTicketsResponseBody with Gson and defines the
 * nested holders Gson fills from it. fromJson builds a new Gson for each call, maps the whole
 * body, and turns a RuntimeException into a logged message and a null result. The holders link
 * JSON keys to fields through SerializedName, mostly via constants in the companion object.
 * TicketType turns a ticket kind into a display label, either from a string resource or from plain
 * text.
 */
package com.dranotix.tickets.event_tickets

import android.content.res.Resources
import androidx.annotation.StringRes
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.util.Log
import java.io.Serializable

// This excerpt of TmxEventTicketsResponseBody holds its JSON parsing entry point, its nested ticket
// type hierarchy and its failed-ticket, fan info, host branding and host polling order data holders.
// It uses these members declared elsewhere in the class:
//   private val TAG: String
//   class ResponseBody : Serializable
class TmxEventTicketsResponseBody {

    class EventTicket : Serializable, EventTicketAssign {

        sealed class TicketType {

            /**
             * The when needs no else branch because TicketType is sealed and has only Specified
             * and Unspecified as direct subclasses, so adding another direct subclass requires a
             * new branch here.
             */
            fun toText(resources: Resources): String = when (this) {
                is Specified -> resources.getString(stringRes)
                is Unspecified -> text
            }

            /**
             * Each object below is a singleton Specified, so its label is read through getString
             * at toText time and follows the current configuration's locale.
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
    }

    /**
     * Every constructor parameter has a default, so Kotlin generates a no-arg constructor and a
     * key missing from the JSON leaves its field null. JvmField exposes each property to Java as a
     * plain public field.
     */
    data class FailedTicket(
        @SerializedName(TAG_FAILED_TICKET_PARAM_REF) @JvmField var refId: String? = null,
        @SerializedName(TAG_FAILED_TICKET_SERVICE) @JvmField var service: String? = null,
        @SerializedName(TAG_FAILED_TICKET_OPERATION) @JvmField var operation: String? = null,
        @SerializedName(TAG_FAILED_TICKET_RESPONSE_BODY) @JvmField var responseBody: ResponseBody? = null,
        @SerializedName(TAG_FAILED_TICKET_MESSAGE) @JvmField var errorMessage: String? = null,
        @SerializedName(TAG_FAILED_TICKET_EXCEPTION) @JvmField var exception: String? = null
    ) : Serializable {

        companion object {

            /**
             * A fixed serialVersionUID keeps previously serialized instances readable while the
             * class stays compatible; changing it makes their deserialization fail.
             */
            private const val serialVersionUID = 954579708525642395L
        }
    }

    data class FanInfo(
        @SerializedName(TAG_FAN_FIRST_NAME) @JvmField var firstName: String? = null,
        @SerializedName(TAG_FAN_ID) @JvmField var id: String? = null,
        @SerializedName(TAG_FAN_TITLE) @JvmField var title: String? = null,
        @SerializedName(TAG_FAN_LAST_NAME) @JvmField var lastName: String? = null,
        @SerializedName(TAG_FAN_EMAIL) @JvmField var email: String? = null,
    ) : Serializable {

        companion object {

            private const val serialVersionUID = 798245196308038108L
        }
    }

    /**
     * termsTitle has no JvmField, so Java code reaches it through a getter and setter, unlike the
     * other two fields.
     */
    data class HostBranding(
        @SerializedName(TAG_BRANDING_IMAGE) @JvmField var headerImage: String? = null,
        @SerializedName(TAG_BRANDING_TITLE) var termsTitle: String? = null,
        @SerializedName(TAG_SPONSOR_IMAGE) @JvmField var sponsorImage: String? = null
    ) : Serializable {

        companion object {

            private const val serialVersionUID = -7317713682288914976L
        }
    }

    /**
     * The JSON keys are written inline here rather than taken from the companion constants; mWait
     * stays 0 when "wait" is absent.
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
     * The keys are const values, which is what lets them appear as SerializedName arguments.
     */
    companion object {

        private const val TAG_BRANDING_IMAGE = "header_image"

        private const val TAG_BRANDING_TITLE = "terms_title"

        private const val TAG_SPONSOR_IMAGE = "sponsor_image"

        private const val TAG_FAN_ID = "id"

        private const val TAG_FAN_TITLE = "title"

        private const val TAG_FAN_FIRST_NAME = "firstName"

        private const val TAG_FAN_LAST_NAME = "lastName"

        private const val TAG_FAN_EMAIL = "email"


        private const val TAG_FAILED_TICKET_PARAM_REF = "param_ref"

        private const val TAG_FAILED_TICKET_SERVICE = "service"

        private const val TAG_FAILED_TICKET_OPERATION = "operation"

        private const val TAG_FAILED_TICKET_RESPONSE_BODY = "response_body"

        private const val TAG_FAILED_TICKET_MESSAGE = "message"

        private const val TAG_FAILED_TICKET_EXCEPTION = "exception"

        // Returns null when the response cannot be parsed.
        @JvmStatic
        fun fromJson(response: String?): TmxEventTicketsResponseBody? {
            return try {
                // Gson returns null for a null or empty string, so a null result can mean absent
                // input as well as a caught failure.
                GsonBuilder().create().fromJson(response, TmxEventTicketsResponseBody::class.java)
            } catch (e: RuntimeException) {
                Log.e(TAG, "Error parsing JSON: " + e.message)
                null
            }
        }
    }
}
