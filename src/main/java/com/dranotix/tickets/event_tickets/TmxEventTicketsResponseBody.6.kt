/*
 * Holds the ticket data Gson reads from an event-tickets JSON response, one EventTicket per
 * ticket, nested inside an outer class that only groups it. Each constructor property is bound to
 * a JSON key by its SerializedName, and JvmField turns the public ones into plain fields that Java
 * callers read and write directly. Callers get the ticket category from the mTicketType property,
 * which converts the raw ticket_type string each time it is read. Other code reaches the ticket id
 * through the EventTicketAssign interface.
 */
package com.dranotix.tickets.event_tickets

import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * The outer class declares no members of its own, so code refers to the model as
 * TmxEventTicketsResponseBody.EventTicket.
 */
class TmxEventTicketsResponseBody {

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can use
     * it, and keys missing from the JSON then keep these defaults, such as false for
     * mGeneralAdmission or 0 for mSeatIncrement. As a data class, its equals, hashCode, toString
     * and copy cover all parameters, the private ones included. mIsPastEvent has no
     * SerializedName, so under Gson's default naming it is matched by its field name. Java
     * serialization of an instance also writes its nested objects, so their types must be
     * Serializable as well.
     */
    data class EventTicket(
        @SerializedName("event_id")
        @JvmField
        var mEventId: String? = null,

        @SerializedName("unique_id")
        @JvmField
        var mUniqueId: String? = null,

        @SerializedName("disco_event_id")
        @JvmField
        var mDiscoEventId: String? = null,

        @SerializedName("ticket_id")
        @JvmField
        var mTicketId: String? = null,

        @SerializedName("seat_label")
        @JvmField
        var mSeatLabel: String? = null,

        @SerializedName("more_actions")
        @JvmField
        var mTicketActions: List<TicketAction?>? = null,

        @SerializedName("added_values")
        @JvmField
        var addedValues: List<AddedValue?>? = null,

        @SerializedName("seat_type")
        @JvmField
        var mSeatType: String? = null,

        @SerializedName("general_admission")
        @JvmField
        var mGeneralAdmission: Boolean = false,

        @SerializedName("section_label_override")
        @JvmField
        var mSectionLabelOverride: SuppressedLabel? = null,

        @SerializedName("row_label_override")
        @JvmField
        var mRowLabelOverride: SuppressedLabel? = null,

        @SerializedName("seat_label_override")
        @JvmField
        var mSeatLabelOverride: SuppressedLabel? = null,

        @SerializedName("seat_increment")
        @JvmField
        var mSeatIncrement: Int = 0,

        @SerializedName("section_label")
        @JvmField
        var mSectionLabel: String? = null,

        @SerializedName("row_label")
        @JvmField
        var mRowLabel: String? = null,

        @SerializedName("ticket_type")
        private val ticketTypeString: String? = null,

        @SerializedName("ticket_type_description")
        @JvmField
        var mTicketTypeDescription: String? = null,

        @SerializedName("order_status")
        @JvmField
        var mOrderStatus: String? = null,

        @SerializedName("transfer_status")
        @JvmField
        var mTransferStatus: String? = null,

        @SerializedName("posting_status")
        @JvmField
        var mPostingStatus: String? = null,

        @SerializedName("sell_button_override_url")
        @JvmField
        var sellButtonOverrideURL: String? = null,

        @SerializedName("event_name")
        @JvmField
        var mEventName: String? = null,

        @SerializedName("seat_transfer_id")
        @JvmField
        var mSeatTransferId: String? = null,

        @SerializedName("seat_posting_id")
        @JvmField
        var mSeatPostingId: String? = null,

        @SerializedName("posting_id")
        @JvmField
        var mPostingId: String? = null,

        @SerializedName("purchase_date")
        @JvmField
        var mPurchaseDate: String? = null,

        @SerializedName("order_purchase_date")
        private var mOrderPurchaseDate: String? = null,

        @SerializedName("print_status")
        private var mPrintStatus: String? = null,

        @SerializedName("print_eligibility")
        private var mPrintEligibility: String? = null,

        @SerializedName("order_source")
        private var mOrderSource: String? = null,

        @SerializedName("is_host_ticket")
        @JvmField
        var mIsHostTicket: Boolean = false,

        @SerializedName("order_id")
        @JvmField
        var mOrderId: String? = null,

        @SerializedName("encoded_order_id")
        private var mEncodedOrderId: String? = null,

        @SerializedName("param_ref")
        @JvmField
        var mRefOrderId: String? = null,

        @SerializedName("terms_and_conditions")
        @JvmField
        var mTerms: String? = null,

        @SerializedName("host_branding")
        @JvmField
        var mHostBranding: HostBranding? = null,

        @SerializedName("delivery_service_type")
        @JvmField
        var mDeliveryServiceType: String? = null,

        @SerializedName("third_party_resale")
        @JvmField
        var mThirdPartyResale: Boolean = false,

        @SerializedName("posting")
        @JvmField
        var mPosting: TmxPostingDetailsResponseBody.TmxPostingItem? = null,

        @SerializedName("transfer")
        @JvmField
        var mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem? = null,

        @SerializedName("transfer_id")
        @JvmField
        var mTransferId: String? = null,

        @SerializedName("recipient")
        private var recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient? = null,

        @SerializedName("seat_attributes")
        @JvmField
        var mSeatAttributes: List<SeatAttributes?>? = null,

        @SerializedName("fan_info")
        @JvmField
        var mFanInfo: FanInfo? = null,

        @SerializedName("entry_gate")
        @JvmField
        var mEntryGate: String? = null,

        @SerializedName("delivery")
        @JvmField
        var mDelivery: Delivery? = null,

        @SerializedName("ticket_price")
        @JvmField
        var mTicketPrice: Float = 0f,

        private var mIsPastEvent: Boolean = false
    ) : Serializable, EventTicketAssign {

        // Maps the raw ticket_type value to a TicketType; unrecognised values become Unspecified.
        val mTicketType: TicketType?
            get() {
                // A missing or JSON-null ticket_type gives null, so callers can tell an absent
                // type apart from an unrecognised one.
                if (ticketTypeString != null) {
                    // Matching is exact and case-sensitive: "VIP" gives TicketType.Vip, while
                    // "vip" or "PARKING" falls to the else branch and is kept inside Unspecified.
                    // The mapping runs again on every read rather than being stored. Because it is
                    // not a constructor property, it affects equals and copy only through
                    // ticketTypeString.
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
                return null
            }

        // Satisfies EventTicketAssign by handing back the raw ticket_id, which is null when the
        // response had no such key.
        override fun getTicketId(): String? {
            return mTicketId
        }
    }
}
