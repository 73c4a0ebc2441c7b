/*
 * Gson-mapped model of a ticket-list response: each EventTicket carries seat, price, status and a
 * nested Delivery holding barcode and delivery data, plus a few local flags. EventTicket turns raw
 * fields into display values (entry gate text, seat id, seat number, VIP color) and status checks
 * (rotating barcode, delayed, third party) by reading its Delivery, which can be null throughout.
 * The barcode setters create a Delivery when none exists, so writes are not lost.
 * toPostingPolicyBody copies seat data into a PostingPolicyBody and takes the face value from the
 * FACE_VALUE breakdown entry via BreakdownPrice.toPrice.
 */
package com.dranotix.tickets.event_tickets

import android.graphics.Color
import androidx.annotation.ColorInt
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignSecureTicket
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import com.dranotix.tickets.util.Log
import java.io.Serializable
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TmxEventTicketsResponseBody {

    /**
     * One line item of the ticket price breakdown, identified by type, for example the FACE_VALUE
     * entry read by getOriginalFaceValue.
     */
    class BreakdownPrice : Serializable {
        var amount: Float = 0f
        var type: String = ""
        var description: String = ""
        var order: Int = 0

        /**
         * Copies only amount, so currency and currency_symbol stay null; amount 45.5 gives a Price
         * with faceValue 45.5 and no currency.
         */
        fun toPrice(): Price = Price().also { it.faceValue = amount }

        override fun toString(): String {
            return  "type: $type = $amount"
        }
    }

    /**
     * Barcode and delivery details of one ticket; fields with a private setter are filled by Gson
     * reflection, while the barcode fields stay writable so EventTicket can fill them.
     */
    class Delivery : Serializable {
        companion object {
            /**
             * Pattern with an ISO offset such as "+02:00" first, then the offset-free pattern.
             * Locale.ENGLISH keeps parsing independent of the device locale.
             */
            val DELIVERY_DATE_FORMATS = arrayOf<DateFormat>(
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH),
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
            )
        }
        /**
         * Compared case-insensitively with "DELAYED" in isInDelayedStatus.
         */
        @SerializedName("status")
        var deliveryStatus: String? = null
            private set
        //The actual barcode value
        var mBarcode: String? = null
        @SerializedName("barcode_url")
        var mBarcodeUrl: String? = null
        @SerializedName("secure_token")
        @JvmField
        var secureToken: String? = null
        //User readable barcode
        @SerializedName("display_barcode")
        var displayBarcode: String? = null

        @SerializedName("barcode_metadata")
        var barcodeMetadata: TmxTicketBarcodeModel? = null
            private set

        @SerializedName("barcode_hex")
        var barcodeStr: String? = null
            private set

        @SerializedName("segment_width")
        var segmentWidth: Int? = null
            private set

        @SerializedName("device_key_binding_required")
        var deviceKeyBindingRequired: Boolean? = null
            private set

        @SerializedName("type")
        var deliveryType: String? = null
            private set

        @SerializedName("description")
        var deliveryDescription: String? = null
            private set

        /**
         * Raw text parsed by getDurationToDeliveryDate against DELIVERY_DATE_FORMATS; null or
         * empty makes it return -1.
         */
        @SerializedName("date")
        var deliveryDate: String? = null
            private set

        /**
         * Matched case-insensitively against the ROTATING_SYMBOLOGY name in isRotatingBarcode.
         */
        @SerializedName("segment_type")
        @JvmField
        var segmentType: String? = null

        @SerializedName("otpMessage")
        @JvmField
        var otpMessage: String? = null

        @SerializedName("description_l2")
        @JvmField
        var descriptionLine2: String? = null

        /**
         * Declared val, so only deserialization fills it; it is the third line joined by
         * getEntryGate.
         */
        @SerializedName("description_l3")
        val descriptionLine3: String? = null
    }

    /**
     * Seat and barcode data for a posting; the two flags are stored as Int, 1 for true and 0 for
     * false.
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
         * mIsTransferSent always starts at 0 here, and isGA true maps to mIsGAPostingPolicyBody 1.
         */
        constructor(sectionId: String?, sectionLabel: String?, rowLabel: String?, seatLabel: String?,
                    barcode: String?, isGA: Boolean, originalFaceValue: Price?) {
            this.sectionId = sectionId
            this.sectionLabel = sectionLabel
            this.rowLabel = rowLabel
            this.seatLabel = seatLabel
            this.barcode = barcode
            mIsTransferSent = 0
            mIsGAPostingPolicyBody = if (isGA) 1 else 0
            this.originalFaceValue = originalFaceValue
        }

        /**
         * Case-sensitive match, so "accepted" or a null status gives false.
         */
        fun isAccepted(): Boolean = postingPolicyStatus == "ACCEPTED"
    }

    class Price : Serializable {
        @SerializedName("currency")
        var currency: String? = null


        @SerializedName("currency_symbol")
        var currency_symbol: String? = null

        @SerializedName("face_value")
        var faceValue: Float = 0f
    }

    /**
     * One ticket as returned by the server; the assign accessors back EventTicketAssign with
     * private fields.
     */
    class EventTicket : Serializable, EventTicketAssign {

        @SerializedName("event_id")
        @JvmField
        var mEventId: String? = null

        @SerializedName("disco_event_id")
        @JvmField
        var mDiscoEventId: String? = null

        @SerializedName("seat_label")
        @JvmField
        var mSeatLabel: String? = null

        @SerializedName("seat_type")
        @JvmField
        var mSeatType: String? = null

        @SerializedName("section_label")
        @JvmField
        var mSectionLabel: String? = null

        @SerializedName("row_label")
        @JvmField
        var mRowLabel: String? = null

        @SerializedName("ticket_type")
        val ticketTypeString: String? = null

        @SerializedName("seat_posting_id")
        @JvmField
        var mSeatPostingId: String? = null

        @SerializedName("order_purchase_date")
        var mOrderPurchaseDate: String? = null

        @SerializedName("print_status")
        var mPrintStatus: String? = null

        @SerializedName("print_eligibility")
        var mPrintEligibility: String? = null

        //Order Source
        @SerializedName("order_source")
        var mOrderSource: String? = null

        @SerializedName("encoded_order_id")
        var mEncodedOrderId: String? = null

        @SerializedName("recipient")
        var recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient? = null

        @SerializedName("entry_gate")
        @JvmField
        var mEntryGate: String? = null

        @SerializedName("delivery")
        @JvmField
        var mDelivery: Delivery? = null

        @SerializedName("ticket_price")
        @JvmField
        var mTicketPrice: Float = 0f

        @SerializedName("ticket_price_breakdown")
        var mTicketPriceBreakdown: List<BreakdownPrice>? = null

        @SerializedName("render_status")
        @JvmField
        var mRenderStatus: String? = null

        @SerializedName("event_code")
        var mEventCode: String? = null

        @SerializedName("ticket_description")
        var ticketDescription: String? = null

        @SerializedName("ticket_text_lines")
        var mTicketLines : List<String>? = null

        @SerializedName("orders_api")
        var mOrdersApi: Boolean = false

        @SerializedName("vip_color")
        @JvmField
        var vipColor: String? = null

        @SerializedName("event_cpr_status")
        var eventCPRStatus: String? = null

        @SerializedName("mfa_on_view_barcode_enabled")
        var isMfaOnViewBarcodeEnabled: Boolean = false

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
        var mIsPastEvent = false

        /**
         * Local Ticket Pricing
         */
        var mMaxPrice = 0

        var mMinPrice = 0

        var isPresenceEnabledTicket: Boolean = false

        @SerializedName("seat_id")
        var mSeatId: String? = null

        @SerializedName("price_codes")
        var priceCodes: List<String>? = null

        @SerializedName("order_token")
        val orderToken: String? = null

        @SerializedName("assign")
        private var assign: AssignSecureTicket? = null

        @SerializedName("assign_status")
        private var assignStatus: String? = null

        @SerializedName("identity_entry")
        val isIdentityEntry: Boolean = false

        /**
         * Plain accessors over the private assign fields, as required by EventTicketAssign.
         */
        override fun getAssign(): AssignSecureTicket? {
            return assign
        }

        override fun setAssign(assign: AssignSecureTicket?) {
            this.assign = assign
        }

        override fun getAssignStatus(): String? {
            return assignStatus
        }

        override fun setAssignStatus(assignStatus: String?) {
            this.assignStatus = assignStatus
        }

        private var mPostingPolicyTickets: List<PostingPolicyBody>? = null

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

        fun getTicketPriceBreakdown() = mTicketPriceBreakdown

        fun setTicketPriceBreakdown(value: List<BreakdownPrice>?) {
            mTicketPriceBreakdown = value
        }

        fun getTicketLines() = mTicketLines

        /**
         * Joins the non-null description lines with the platform line separator, e.g. "Gate A",
         * null, "Door 3" gives "Gate A\nDoor 3"; only when the join is empty (no delivery, all
         * null, or only empty strings) does it fall back to mEntryGate, or "" if that is null too.
         */
        fun getEntryGate(): String {
            return listOf(getDelivery()?.deliveryDescription, getDelivery()?.descriptionLine2, getDelivery()?.descriptionLine3).filterNotNull().joinToString(
                separator = System.lineSeparator()).ifEmpty { mEntryGate.orEmpty() }
        }

        val seatId: String?
            get() {
                // HOST tickets use the posting id; others build "section-row-seat", where a null
                // part prints as "null", e.g. "101-B-null".
                return if (source == EventSource.HOST) {
                    mSeatPostingId
                } else {
                    String.format(Locale.getDefault(), "%s-%s-%s", mSectionLabel, mRowLabel, mSeatLabel)
                }
            }

        var barcode: String?
            get() = mDelivery?.mBarcode
            set(barcode) {
                // Creates a Delivery when the response had none, so the barcode is kept; the same
                // applies to the two setters below.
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

        var barcodeUrl: String?
            get() = getDelivery()?.mBarcodeUrl
            set(barcodeUrl) {
                if (getDelivery() == null) {
                    mDelivery = Delivery()
                }
                mDelivery?.mBarcodeUrl = barcodeUrl
            }

        /**
         * Milliseconds from now until the delivery date, negative once it has passed; a date one
         * hour ahead gives about 3600000, and a missing or unparseable date gives -1.
         */
        fun getDurationToDeliveryDate(): Long {
            val deliveryDate = getDelivery()?.deliveryDate
            if (!deliveryDate.isNullOrEmpty()) {
                try {
                    val currentTimeInMillis = System.currentTimeMillis()
                    var parsedDate: Date?
                    for (format in Delivery.DELIVERY_DATE_FORMATS) {
                        // A ParseException turns into null so the loop goes on to the next
                        // pattern.
                        parsedDate = try { format.parse(deliveryDate) } catch (e: ParseException) { null }
                        if (parsedDate != null) return parsedDate.time - currentTimeInMillis
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "getDurationToDeliveryDate: Error parsing time", e)
                }
            }
            return -1
        }

        /**
         * Numeric labels parse directly ("12" gives 12); null, empty or non-numeric labels such as
         * "A12" give 0.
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

        @ColorInt
        fun getVipColor(): Int {
            var parsedColor = Color.WHITE
            if (!vipColor.isNullOrEmpty()) {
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
         * Returns a new empty list when no posting tickets are set, so callers never get null.
         */
        fun getPostingPolicyTickets(): List<PostingPolicyBody> = mPostingPolicyTickets ?: ArrayList()

        /**
         * All three must hold: render status AVAILABLE, segment type ROTATING_SYMBOLOGY (both
         * ignoring case), and a non-empty otpMessage.
         */
        fun isRotatingBarcode(): Boolean = "AVAILABLE".equals(this.mRenderStatus, ignoreCase = true)
                && getDelivery()?.segmentType?.equals(TmxTicketBarcodeModel.SegmentType.ROTATING_SYMBOLOGY.name, ignoreCase = true) == true
                && !getDelivery()?.otpMessage.isNullOrEmpty()

        /**
         * False when the delivery or its token is missing or empty.
         */
        fun hasSecureToken(): Boolean = (getDelivery()?.secureToken?.isNotEmpty() ?: false)

        public fun isDeviceKeyBindingRequired() : Boolean {
            // A missing delivery or a null flag counts as false.
            return getDelivery()?.deviceKeyBindingRequired ?: false
        }
        /**
         * contains the original face value of the ticket
         */
        private fun getOriginalFaceValue(): Price? = mTicketPriceBreakdown?.firstOrNull{ breakdown -> breakdown.type =="FACE_VALUE"}?.toPrice()

        /**
         * Case-sensitive match of the seat type against "GA"; feeds the isGA flag in
         * toPostingPolicyBody.
         */
        fun isSeatTypeGA() = mSeatType == "GA"

        // Will-call delivery
        fun isSuperbowl() = getDelivery()?.deliveryType == "WILLCALL"

        /**
         * Delayed needs status DELAYED or render status NOT AVAILABLE (ignoring case) and no
         * delivery date; once a date is present the ticket no longer counts as delayed.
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
         * Case-insensitive match of the delivery type against "THIRDPARTY"; false when there is no
         * delivery.
         */
        fun isThirdPartyType() = getDelivery() != null && "THIRDPARTY".equals(getDelivery()?.deliveryType, ignoreCase = true)

        /**
         * The barcode comes from the Delivery via the barcode property and the face value may be
         * null.
         */
        fun toPostingPolicyBody() = PostingPolicyBody(mSeatPostingId, mSectionLabel, mRowLabel, mSeatLabel, barcode, isSeatTypeGA(), getOriginalFaceValue())
    }

    companion object {
        /**
         * Tag used by the Log calls in EventTicket.
         */
        private val TAG = TmxEventTicketsResponseBody::class.java.simpleName
    }
}
