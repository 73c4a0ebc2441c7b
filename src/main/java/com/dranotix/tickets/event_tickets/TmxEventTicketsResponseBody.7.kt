/*
 * Describes one ticket as it arrives from a JSON response, filled in by Gson, plus extra fields
 * the app sets itself. Fields marked with @SerializedName take their value from the named JSON
 * key; the rest are holders for event, transfer, resale and price details. The object can be
 * passed on through Java serialization and is also used through the EventTicketAssign interface.
 */
package com.dranotix.tickets.event_tickets

import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignSecureTicket
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * Holds no state of its own and only groups the ticket model, so callers refer to it as
 * TmxEventTicketsResponseBody.EventTicket.
 */
class TmxEventTicketsResponseBody {

    data class EventTicket(
        @SerializedName("more_actions") @JvmField var mTicketActions: List<TicketAction>? = null,
        @SerializedName("added_values") @JvmField var addedValues: List<AddedValue>? = null,
        @SerializedName("seat_type") @JvmField var mSeatType: String? = null,
        @SerializedName("general_admission") @JvmField var mGeneralAdmission: Boolean = false,
        @SerializedName("seat_attributes") @JvmField var mSeatAttributes: List<SeatAttributes>? = null,

        @SerializedName("ticket_price_breakdown") private var mTicketPriceBreakdown: List<BreakdownPrice>? = null,
        @SerializedName("ticket_text_lines") private var mTicketLines: List<String>? = null,
        @SerializedName("seat_index") private var seatIndex: String? = null,
        @SerializedName("product_type") private var productType: String? = null,

        @SerializedName("ticket_source") private var source: EventSource? = null,
        private var mIsPastEvent: Boolean = false,
        @JvmField var mEventImageLink: String? = null,
        @JvmField var mEventDescription: String? = null,
        @JvmField var mArtistId: String? = null,
        @JvmField var mArtistName: String? = null,
        @JvmField var mTransferSentCount: Int = 0,
        @JvmField var mTransferClaimedCount: Int = 0,
        @JvmField var mTransferDate: String? = null,
        @JvmField var mResaleListedCount: Int = 0,
        @JvmField var mResaleSoldCount: Int = 0,
        private var mMaxPrice: Int = 0,
        private var mMinPrice: Int = 0,
        @JvmField var mBundledSeatLabelList: List<String> = emptyList(),

        @JvmField var mCurrency: String? = null,
        private var isPresenceEnabledTicket: Boolean = false,
        @JvmField var isVoidedOrder: Boolean = false,
        @JvmField var isFakeTicket: Boolean = false,
        @JvmField var voidedOrderIds: List<String> = emptyList(),
        @JvmField var mEventDate: TmxEventListResponseBody.EventDate? = null,
        @JvmField var refEventId: String? = null,
        @JvmField var mVenue: String? = null,
        @JvmField var mVenueDetails: String? = null,
        @SerializedName("member_id_filter") @JvmField var memberIdFilter: String? = null,
        @SerializedName("seat_id") private var mSeatId: String? = null,
        @JvmField var mIsF2FExchangeEnabled: Boolean = false,

        @SerializedName("price_codes") private var priceCodes: List<String>? = null,
        @JvmField var mStreamingEvent: Boolean = false,
        @JvmField var mPromoterBranding: TmxEventListResponseBody.PromoterBranding? = null,
        @JvmField var mUseTmtt: Boolean = false,

        @SerializedName("order_token") private val orderToken: String? = null,
        @SerializedName("assign") private var assign: AssignSecureTicket? = null,
    ) : Serializable, EventTicketAssign
}
