/*
 * Models a ticket-list response body and builds it from JSON with Gson. fromJson maps the JSON
 * onto the private outer fields by their Kotlin names, and returns null if Gson throws a
 * RuntimeException. The nested TicketList, SeatAttributes and TicketAction classes map snake_case
 * keys through @SerializedName and are Serializable with fixed serialVersionUIDs. SeatAttributes
 * turns its raw label string into a sealed Label, and Label.toText resolves that to a localized
 * resource string or to the raw text.
 */
package com.dranotix.tickets.event_tickets

import android.content.res.Resources
import androidx.annotation.StringRes
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.R
import com.dranotix.tickets.util.Log
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/** @suppress */
class TmxEventTicketsResponseBody {

    // Instance fields
    private var tickets: List<TicketList>? = null
    /**
     * Starts as false, so it stays false when the JSON leaves out this key.
     */
    private var replaceTicketsWithTransfers: Boolean = false
    /**
     * Each key maps to a list of actions, and the map is null when the JSON has no actions object.
     */
    private var actions: Map<String, List<TicketAction>>? = null
    /**
     * Starts empty, so doesLinksContainSelf returns false when the JSON has no links object;
     * nothing else here reads it.
     */
    private var links: MutableMap<String, TicketLink> = HashMap()

    fun getTickets(): List<TicketList>? {
        return tickets
    }

    fun getActions(): Map<String, List<TicketAction>>? {
        return actions
    }

    fun getReplaceTicketsWithTransfers(): Boolean {
        return replaceTicketsWithTransfers
    }

    /**
     * Looks only at the key "self", not at its TicketLink value.
     */
    fun doesLinksContainSelf(): Boolean {
        return this.links.containsKey("self")
    }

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
            /**
             * Fixes the Java serialization ID so serialized tickets read back only against a class
             * with this same ID.
             */
            private const val serialVersionUID: Long = -2635102767186569947L
        }

        /** Returns whether the ticket can be transferred. */
        fun isEligibleForTransfer(): Boolean {
            // Compares exactly and case-sensitively, so "transferable" or a null status gives
            // false.
            return status == "TRANSFERABLE"
        }
    }

    data class SeatAttributes(
        @SerializedName("label")
        private val labelString: String? = null,
        @SerializedName("value")
        @JvmField
        var value: String? = null,
        @SerializedName("type")
        @JvmField
        var type: String? = null
    ) : Serializable {

        /** The label for this attribute. Will be null if none was specified in server response. */
        val label: Label?
            get() = when (labelString) {
                // Matches the strings case-sensitively; any other string, for example "GATE",
                // becomes Unspecified("GATE") and keeps the raw text for display.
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
             * Specified labels look up their string resource, so they follow the device locale,
             * while Unspecified labels return the server text as it is; the sealed hierarchy makes
             * this when exhaustive without an else.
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

        /**
         * Fixes the Java serialization ID for seat attributes, like the one in TicketList.
         */
        companion object {
            private const val serialVersionUID: Long = 1677909676110849939L
        }
    }

    /**
     * Values of the outer actions map; the JSON key button_label maps to buttonLabel.
     */
    data class TicketAction(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("url")
        @JvmField
        var url: String? = null,
        @SerializedName("button_label")
        var buttonLabel: String? = null
    ) : Serializable {

        /**
         * Fixes the Java serialization ID for ticket actions, like the one in TicketList.
         */
        companion object {
            private const val serialVersionUID: Long = -5096201854976989216L
        }
    }

    companion object {
        /**
         * Converts JSON body into TmxEventTicketsResponseBody object.
         *
         * @return [TmxEventTicketsResponseBody] object or null if parsing failed.
         */
        @JvmStatic
        fun fromJson(response: String?): TmxEventTicketsResponseBody? = try {
            // Builds a fresh Gson with default settings on each call; a null response makes Gson
            // return null, and malformed JSON throws JsonSyntaxException, a RuntimeException
            // caught below.
            GsonBuilder()
                .create()
                .fromJson(response, TmxEventTicketsResponseBody::class.java)
        } catch (e: RuntimeException) {
            // Logs only the exception message and not the stack trace, and the null result leaves
            // callers to handle a failed parse.
            Log.e(TAG, "Error parsing JSON: ${e.message}")
            null
        }
    }
}
