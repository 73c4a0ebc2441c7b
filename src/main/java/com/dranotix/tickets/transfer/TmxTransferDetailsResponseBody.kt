/*
 * Converts between a JSON array of transfer records and a list of TmxTransferDetailItem objects
 * using Gson, through two static helpers on the outer class. Each item holds its tickets as nested
 * Ticket objects and its recipient as a Recipient, all mapped by their @SerializedName keys. Apart
 * from a seat-number conversion on Ticket, the nested types only hold data, and each implements
 * Serializable with a fixed serialVersionUID.
 */
package com.dranotix.tickets.transfer

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class TmxTransferDetailsResponseBody {

    companion object {
        @JvmStatic
        fun fromJson(response: String?): List<TmxTransferDetailItem>? {
            // The anonymous TypeToken subclass keeps the generic List element type at runtime, so
            // Gson builds TmxTransferDetailItem objects instead of generic maps; a null response
            // yields null.
            return Gson().fromJson(
                response, object : TypeToken<List<TmxTransferDetailItem>>() {}.type
            )
        }

        @JvmStatic
        fun toJson(tmxTransferDetailItems: List<TmxTransferDetailItem>?): String? {
            // A null list is written as the JSON text "null" rather than returned as null.
            return Gson().toJson(tmxTransferDetailItems)
        }
    }

    /**
     * Fields map to the snake_case keys in their annotations; refOrderId has no annotation, so
     * Gson uses its property name as the key.
     */
    data class TmxTransferDetailItem(

        @SerializedName("transfer_id")
        val transferId: String? = null,

        @SerializedName("expiration_date")
        val expirationDate: String? = null,

        @SerializedName("transfer_date")
        val transferDate: String? = null,

        @JvmField
        @SerializedName("status")
        var status: String? = null,

        @SerializedName("tickets")
        val tickets: MutableList<Ticket>? = arrayListOf(),

        @SerializedName("ticket_count")
        val ticketCount: Int = 0,

        @SerializedName("recipient")
        val recipient: Recipient? = Recipient(),

        @SerializedName("row_label")
        val rowLabel: String? = "",

        @SerializedName("section_label")
        val sectionLabel: String? = "",
        @SerializedName("start_seat_number")
        val startSeatNumber: String? = "",

        @SerializedName("end_seat_number")
        val endSeatNumber: String? = "",

        val refOrderId:String? = null
    ) :
        Serializable {
        companion object {
            private const val serialVersionUID = 1409902175734816597
        }

        fun setStatus(status: String?) {
            this.status = status
        }

        data class Ticket(
            @SerializedName("event_id")
            var eventId: String? = null,

            @SerializedName("event_name")
            var eventName: String? = null,


            @SerializedName("seat_label")
            var seatLabel: String? = null,

            @SerializedName("seat_id")
            private var seatId: String? = null,

            @SerializedName("section_label")
            var sectionLabel: String? = null,

            @SerializedName("row_label")
            var rowLabel: String? = null,

            @SerializedName("ticket_price")
            var ticketPrice: Int? = 0,

            @SerializedName("order_id")
            var orderId: String? = null,
            var seatType:String? = ""


        ) : Serializable {
            companion object {
                private const val serialVersionUID = 1409902175734816596
            }

            /**
             * Returns the seat label as an integer, or 0 when it is null, empty or not a whole
             * number; for example "12" gives 12 while "12A" gives 0.
             */
            fun getTicketSeatNumber(): Int {
                var ticketSeatNumber = 0

                if (!seatLabel.isNullOrEmpty()) {
                    try {
                        ticketSeatNumber = seatLabel!!.toInt()
                    } catch (e: NumberFormatException) {
                        // do nothing
                    }
                }

                return ticketSeatNumber
            }

        }

        data class Recipient(
            @SerializedName("first_name")
            @JvmField
            val mFirstName: String? = null,

            @SerializedName("last_name")
            @JvmField
            val mLastName: String? = null,

            @SerializedName("email")
            @JvmField
            val mEmail: String? = null
        ) : Serializable {
            companion object {
                private const val serialVersionUID = 1409902175734816595
            }
        }


    }

}
