/*
 * Gson model of an event's postings answer: each posting carries its tickets and three prices.
 * Every field is nullable or has a default, so a key missing from the JSON leaves the field null,
 * or 0 for a ticket's price. Both classes are Serializable, so a posting can be put in a Bundle.
 */
package com.dranotix.tickets.resale

import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.eventlist.EventSource
import java.io.Serializable

/**
 * The resale postings of an event ("postings/postings?event_id=..."): a list of postings, each
 * with the tickets it lists and its prices.
 */
class TmxPostingDetailsResponseBody {

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson
     * can use; keys absent from the JSON then keep their defaults. The three prices are private
     * constructor properties read through explicit getters, yet they still take part in equals,
     * hashCode and copy. The copy constructor builds a new list with toList(), so adding to or
     * removing from the copy's list leaves the original alone. The Ticket and Price objects are
     * shared, though, so setting mSource on a ticket shows in both.
     */
    data class TmxPostingItem(
        @SerializedName("posting_id")
        val postingId: String? = null,
        @SerializedName("tickets")
        val tickets: List<Ticket>? = null,
        @SerializedName("ticket_price")
        private val ticketPrice: Price? = null,
        @SerializedName("payout_price")
        private val payoutPrice: Price? = null,
        @SerializedName("buyer_price")
        private val buyerPrice: Price? = null
    ) : Serializable {

        /**
         * A copy of [other], kept on the ticket it was mapped to.
         */
        constructor(other: TmxPostingItem) : this(
            other.postingId, other.tickets?.toList(), other.ticketPrice, other.payoutPrice, other.buyerPrice
        )

        /** The listing price of each ticket. */
        fun getTicketPrice(): Price? = ticketPrice

        /** What the seller is paid. */
        fun getPayoutPrice(): Price? = payoutPrice

        /** What the buyer paid. */
        fun getBuyerPrice(): Price? = buyerPrice

        /**
         * A ticket of the posting. [mSource] is not sent; it stays null unless the app sets it.
         */
        data class Ticket(
            @SerializedName("ticket_id")
            val ticketId: String? = null,
            @SerializedName("posting_id")
            val postingId: String? = null,
            @SerializedName("seat_posting_id")
            val seatPostingId: String? = null,
            @SerializedName("posting_status")
            val postingStatus: String? = null,
            @SerializedName("transfer_status")
            val transferStatus: String? = null,
            @SerializedName("order_id")
            val orderId: String? = null,
            @SerializedName("section_label")
            val sectionLabel: String? = null,
            @SerializedName("row_label")
            val rowLabel: String? = null,
            @SerializedName("seat_label")
            val seatLabel: String? = null,
            @SerializedName("ticket_type")
            val ticketType: String? = null,
            @SerializedName("barcode")
            val barcode: String? = null,
            @SerializedName("barcode_url")
            val barcodeUrl: String? = null,
            @SerializedName("render_status")
            val renderStatus: String? = null,
            @SerializedName("ticket_price")
            val ticketPrice: Float = 0f,
            var mSource: EventSource? = null
        ) : Serializable

        /**
         * An amount, as a decimal string, in a currency.
         */
        data class Price(
            @SerializedName("currency")
            val currency: String? = null,
            @SerializedName("amount")
            val amount: String? = null
        ) : Serializable
    }
}
