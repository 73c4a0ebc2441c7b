/*
 * Holds analytics constants and the Gson payload classes. Each details class extends
 * AnalyticProperties to share a token field, and @SerializedName sets the JSON keys, so the Kotlin
 * property names never appear in the payload. The enums supply the values for the type, payment
 * and refund fields and for entry-method reporting.
 */
package com.dranotix.tickets.eventanalytic

import com.google.gson.annotations.SerializedName

object AnalyticsConstants {

    const val DEFAULT_BATCH_SIZE = 1
    const val DEFAULT_MAX_CACHE_SIZE = 500
    /**
     * Same text as the "Ticket Count" JSON key used by AccountDetails, EventDetails and
     * PostingDetails, but those keys are literals, so changing this constant does not rename them.
     */
    const val EVENT_PARAM_TICKETS_NUMBER = "Ticket Count"

    /**
     * The private setter hides token from callers, but Gson writes fields by reflection, so a
     * deserialized object can carry a token. A freshly built object has a null token, which Gson
     * leaves out of the JSON by default.
     */
    abstract class AnalyticProperties {
        @SerializedName("token")
        var token: String? = null
            private set
    }

    class AccountDetails : AnalyticProperties() {
        @SerializedName("Event Count")
        @JvmField
        var eventCount: Int = 0

        @SerializedName("Ticket Count")
        @JvmField
        var ticketCount: Int = 0

        @SerializedName("MFX Event Count")
        @JvmField
        var mfxEventCount: Int = 0

        @SerializedName("Host Event Count")
        @JvmField
        var hostEventCount: Int = 0

        @SerializedName("Archtics Event Count")
        @JvmField
        var archticsEventCount: Int = 0

        @SerializedName("3PE Event Count")
        @JvmField
        var thirdPartyEventCount: Int = 0

        @SerializedName("VIP Ticket Count")
        @JvmField
        var vipTicketCount: Int = 0

        @SerializedName("Sold Ticket Count")
        @JvmField
        var soldTicketCount: Int = 0

        @SerializedName("Posted Ticket Count")
        @JvmField
        var postedTicketCount: Int = 0

        @SerializedName("Claimed Ticked Count")
        @JvmField
        var claimedTicketCount: Int = 0

        @SerializedName("Transferred Ticket Count")
        @JvmField
        var transferredTicketCount: Int = 0

        @SerializedName("Order Count")
        @JvmField
        var orderCount: Int = 0

    }

    /**
     * Only eventId can be given from outside. Every other property has a private setter and
     * nothing in the class assigns it, so a constructed instance reports each count as 0 and type
     * as null unless Gson filled them in.
     */
    class EventDetails(@SerializedName("Event ID")
                       val eventId: String) : AnalyticProperties() {
        @SerializedName("Type")
        var type: Type? = null
            private set

        @SerializedName("Ticket Count")
        var ticketCount: Int = 0
            private set

        @SerializedName("Barcode Entry Ticket Count")
        var barcodeEntryTicketCount: Int = 0
            private set

        @SerializedName("Credit Card Entry Ticket Count")
        var creditCardEntryCount: Int = 0
            private set

        @SerializedName("Pick-up Info Ticket Count")
        var willCallCount: Int = 0
            private set

        @SerializedName("Delayed Entry Ticket Count")
        var delayedEntryTicketCount: Int = 0
            private set

        @SerializedName("Days To Event")
        var daysToEvent: Int = 0
            private set

        @SerializedName("Sold Ticket Count")
        var soldTicketCount: Int = 0
            private set

        @SerializedName("Posted Ticket Count")
        var postedTicketCount: Int = 0
            private set

        @SerializedName("Voided Order Count")
        var voidedOrderCount: Int = 0
            private set

        @SerializedName("Claimed Ticked Count")
        var claimedTicketCount: Int = 0
            private set

        @SerializedName("VIP Ticket Count")
        var vipTicketCount: Int = 0
            private set

        @SerializedName("Transferred Ticket Count")
        var transferredTicketCount: Int = 0
            private set

        @SerializedName("Sent by Mail Ticket Count")
        var sentByMailCount: Int = 0
            private set

        @SerializedName("Print At Home Ticket Count")
        var printAtHomeCount: Int = 0
            private set


    }

    /**
     * As in EventDetails, every property has a private setter and no code here assigns one, so
     * values come only from Gson or stay at their defaults.
     */
    class PostingDetails : AnalyticProperties() {
        @SerializedName("Listing Price")
        var listingPrice: String? = null
            private set

        @SerializedName("Ticket Count")
        var ticketsNumber: Int = 0
            private set

        @SerializedName("Posting ID")
        var postingId: String? = null
            private set

        @SerializedName("Payment Method")
        var paymentMethod: PaymentMethod? = null
            private set

        @SerializedName("Refund Method")
        var refundMethod: RefundMethod? = null
            private set

        /**
         * Gson writes the annotated strings, so SELLER_CREDIT becomes "Seller Credit", and it
         * reads them back the same way.
         */
        enum class PaymentMethod {
            @SerializedName("Debit Card")
            DEBIT_CARD,
            @SerializedName("ACH")
            ACH,
            @SerializedName("Seller Credit")
            SELLER_CREDIT,
            @SerializedName("Personal Check")
            PERSONAL_CHECK
        }

        enum class RefundMethod {
            VISA,
            AMEX,
            MC,
            DINERS,
            DISCOVER;

            companion object {
                @JvmStatic
                fun getEnumByString(code: String?): RefundMethod? {
                    for (e in values()) {
                        if (e.name.equals(code, ignoreCase = true)) return e
                    }
                    return null
                }
            }
        }
    }

    enum class Type(val value: String) {
        @SerializedName("Host")
        HOST("Host"),
        @SerializedName("Archtics")
        ARCHTICS("Archtics"),
        @SerializedName("3PE")
        THIRD_PARTY("3PE")
    }

    enum class EntryType(val value: String) {
        BARCODE("Barcode"),
        CREDIT_CARD("Credit Card"),
        PICK_UP_INFO("Pick-up Info"),
        PRINT_AT_HOME("Print At Home"),
        SENT_BY_MAIL("Sent by Mail"),
        PRESENCE("Presence"),
        PDF("PDF")
    }

}
