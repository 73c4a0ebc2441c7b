/*
 * Holds the shape of an event-tickets JSON response as read and written by Gson. Each field of the
 * nested EventTicket carries the exact JSON key it maps to. Gson builds an EventTicket through its
 * no-argument constructor and then fills fields by reflection, so keys missing from the payload
 * leave the Kotlin defaults shown here: null, false, 0 or 0f. Most fields are public JVM fields
 * that callers read and assign directly. hashCode folds the fields into one Int in a fixed order.
 */
package com.dranotix.tickets.event_tickets

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignSecureTicket
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * The outer class has no fields of its own; it only groups EventTicket under the response name.
 */
@StabilityInferred(parameters = 0)
class TmxEventTicketsResponseBody {

    /**
     * One ticket record, implementing EventTicketAssign and Serializable. Java serialization of an
     * instance also writes every object it references, such as the lists, posting, transfer and
     * branding objects. Those must be serializable as well, or writing fails with
     * NotSerializableException.
     */
    @StabilityInferred(parameters = 0)
    class EventTicket : EventTicketAssign, Serializable {
        @SerializedName("event_id")
        @JvmField
        var mEventId: String? = null

        @SerializedName("unique_id")
        @JvmField
        var mUniqueId: String? = null

        @SerializedName("disco_event_id")
        @JvmField
        var mDiscoEventId: String? = null

        @SerializedName("ticket_id")
        @JvmField
        var mTicketId: String? = null

        @SerializedName("seat_label")
        @JvmField
        var mSeatLabel: String? = null

        /**
         * Read from the key more_actions, not from a key named after the property. A missing array
         * leaves the list null rather than empty, so readers must handle null.
         */
        @SerializedName("more_actions")
        @JvmField
        var mTicketActions: List<TicketAction>? = null

        @SerializedName("added_values")
        @JvmField
        var addedValues: List<AddedValue>? = null

        @SerializedName("seat_type")
        @JvmField
        var mSeatType: String? = null

        /**
         * A primitive Boolean defaulting to false, so after parsing an absent key and an explicit
         * false look the same.
         */
        @SerializedName("general_admission")
        @JvmField
        var mGeneralAdmission: Boolean = false

        @SerializedName("section_label_override")
        @JvmField
        var mSectionLabelOverride: SuppressedLabel? = null

        @SerializedName("row_label_override")
        @JvmField
        var mRowLabelOverride: SuppressedLabel? = null

        @SerializedName("seat_label_override")
        @JvmField
        var mSeatLabelOverride: SuppressedLabel? = null

        /**
         * Defaults to 0 when the key is absent.
         */
        @SerializedName("seat_increment")
        @JvmField
        var mSeatIncrement: Int = 0

        @SerializedName("section_label")
        @JvmField
        var mSectionLabel: String? = null

        @SerializedName("row_label")
        @JvmField
        var mRowLabel: String? = null

        /**
         * A private val with a null default. Its value can only come from the reflective JSON
         * mapping, and it is not publicly readable, yet it still takes part in hashCode.
         */
        @SerializedName("ticket_type")
        private val ticketTypeString: String? = null

        @SerializedName("ticket_type_description")
        @JvmField
        var mTicketTypeDescription: String? = null

        @SerializedName("order_status")
        @JvmField
        var mOrderStatus: String? = null

        @SerializedName("transfer_status")
        @JvmField
        var mTransferStatus: String? = null

        @SerializedName("posting_status")
        @JvmField
        var mPostingStatus: String? = null

        @SerializedName("sell_button_override_url")
        @JvmField
        var sellButtonOverrideURL: String? = null

        @SerializedName("event_name")
        @JvmField
        var mEventName: String? = null

        @SerializedName("seat_transfer_id")
        @JvmField
        var mSeatTransferId: String? = null

        @SerializedName("seat_posting_id")
        @JvmField
        var mSeatPostingId: String? = null

        @SerializedName("posting_id")
        @JvmField
        var mPostingId: String? = null

        @SerializedName("purchase_date")
        @JvmField
        var mPurchaseDate: String? = null

        @SerializedName("order_purchase_date")
        private var mOrderPurchaseDate: String? = null

        @SerializedName("print_status")
        private var mPrintStatus: String? = null

        @SerializedName("print_eligibility")
        private var mPrintEligibility: String? = null

        @SerializedName("order_source")
        private var mOrderSource: String? = null

        @SerializedName("is_host_ticket")
        @JvmField
        var mIsHostTicket: Boolean = false

        @SerializedName("order_id")
        @JvmField
        var mOrderId: String? = null

        @SerializedName("encoded_order_id")
        private var mEncodedOrderId: String? = null

        /**
         * The key param_ref fills mRefOrderId; the property name does not follow the key.
         */
        @SerializedName("param_ref")
        @JvmField
        var mRefOrderId: String? = null

        @SerializedName("terms_and_conditions")
        @JvmField
        var mTerms: String? = null

        @SerializedName("host_branding")
        @JvmField
        var mHostBranding: HostBranding? = null

        @SerializedName("delivery_service_type")
        @JvmField
        var mDeliveryServiceType: String? = null

        @SerializedName("third_party_resale")
        @JvmField
        var mThirdPartyResale: Boolean = false

        @SerializedName("posting")
        @JvmField
        var mPosting: TmxPostingDetailsResponseBody.TmxPostingItem? = null

        @SerializedName("transfer")
        @JvmField
        var mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem? = null

        @SerializedName("transfer_id")
        @JvmField
        var mTransferId: String? = null

        /**
         * Read from a recipient key on the ticket itself, separate from any recipient inside the
         * transfer object above. Being private, it is reachable only through the mapping and
         * through hashCode.
         */
        @SerializedName("recipient")
        private var recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient? = null

        @SerializedName("seat_attributes")
        @JvmField
        var mSeatAttributes: List<SeatAttributes>? = null

        @SerializedName("fan_info")
        @JvmField
        var mFanInfo: FanInfo? = null

        @SerializedName("entry_gate")
        @JvmField
        var mEntryGate: String? = null

        @SerializedName("delivery")
        @JvmField
        var mDelivery: Delivery? = null

        /**
         * Defaults to 0f, so a ticket whose payload omits the price reads as costing zero.
         */
        @SerializedName("ticket_price")
        @JvmField
        var mTicketPrice: Float = 0f

        private var mIsPastEvent: Boolean = false

        // Booleans contribute 1 or 0 to the hash.
        override fun hashCode(): Int {
            // Uses the 31-multiplier fold. It starts from the first field's hash, then for each
            // further field multiplies the running value by 31 and adds that field's hash, with
            // null counting as 0. For example, if mEventId hashes to 65 and mUniqueId is null,
            // result becomes 65 and then 31 * 65 + 0 = 2015. Int overflow wraps silently, and
            // reordering these lines changes every result even though the same fields are used.
            var result = mEventId?.hashCode() ?: 0
            result = 31 * result + (mUniqueId?.hashCode() ?: 0)
            result = 31 * result + (mDiscoEventId?.hashCode() ?: 0)
            result = 31 * result + (mTicketId?.hashCode() ?: 0)
            result = 31 * result + (mSeatLabel?.hashCode() ?: 0)
            // List.hashCode depends on each element and on their order, so the same actions listed
            // in a different order give a different hash.
            result = 31 * result + (mTicketActions?.hashCode() ?: 0)
            result = 31 * result + (addedValues?.hashCode() ?: 0)
            result = 31 * result + (mSeatType?.hashCode() ?: 0)
            // Equal tickets must produce the same hash, so any field added to the class has to be
            // folded in here as well, including primitives.
            result = 31 * result + (if (mGeneralAdmission) 1 else 0)
            result = 31 * result + (mSectionLabelOverride?.hashCode() ?: 0)
            result = 31 * result + (mRowLabelOverride?.hashCode() ?: 0)
            result = 31 * result + (mSeatLabelOverride?.hashCode() ?: 0)
            // The Int is added as-is; for example, a seat increment of 2 adds exactly 2 after the
            // multiply.
            result = 31 * result + mSeatIncrement
            result = 31 * result + (mSectionLabel?.hashCode() ?: 0)
            result = 31 * result + (mRowLabel?.hashCode() ?: 0)
            // The private fields are hashed like the public ones, so two tickets that look
            // identical through their public fields can still hash differently.
            result = 31 * result + (ticketTypeString?.hashCode() ?: 0)
            result = 31 * result + (mTicketTypeDescription?.hashCode() ?: 0)
            result = 31 * result + (mOrderStatus?.hashCode() ?: 0)
            result = 31 * result + (mTransferStatus?.hashCode() ?: 0)
            result = 31 * result + (mPostingStatus?.hashCode() ?: 0)
            result = 31 * result + (sellButtonOverrideURL?.hashCode() ?: 0)
            result = 31 * result + (mEventName?.hashCode() ?: 0)
            result = 31 * result + (mSeatTransferId?.hashCode() ?: 0)
            result = 31 * result + (mSeatPostingId?.hashCode() ?: 0)
            result = 31 * result + (mPostingId?.hashCode() ?: 0)
            result = 31 * result + (mPurchaseDate?.hashCode() ?: 0)
            result = 31 * result + (mOrderPurchaseDate?.hashCode() ?: 0)
            result = 31 * result + (mPrintStatus?.hashCode() ?: 0)
            result = 31 * result + (mPrintEligibility?.hashCode() ?: 0)
            result = 31 * result + (mOrderSource?.hashCode() ?: 0)
            result = 31 * result + (if (mIsHostTicket) 1 else 0)
            result = 31 * result + (mOrderId?.hashCode() ?: 0)
            result = 31 * result + (mEncodedOrderId?.hashCode() ?: 0)
            result = 31 * result + (mRefOrderId?.hashCode() ?: 0)
            result = 31 * result + (mTerms?.hashCode() ?: 0)
            // Nested objects contribute through their own hashCode. Whether two equal-looking
            // branding, posting or transfer objects hash alike depends on those classes.
            result = 31 * result + (mHostBranding?.hashCode() ?: 0)
            result = 31 * result + (mDeliveryServiceType?.hashCode() ?: 0)
            result = 31 * result + (if (mThirdPartyResale) 1 else 0)
            result = 31 * result + (mPosting?.hashCode() ?: 0)
            result = 31 * result + (mTransfer?.hashCode() ?: 0)
            result = 31 * result + (mTransferId?.hashCode() ?: 0)
            result = 31 * result + (recipient?.hashCode() ?: 0)
            result = 31 * result + (mSeatAttributes?.hashCode() ?: 0)
            result = 31 * result + (mFanInfo?.hashCode() ?: 0)
            result = 31 * result + (mEntryGate?.hashCode() ?: 0)
            result = 31 * result + (mDelivery?.hashCode() ?: 0)
            // Float.hashCode hashes the bit pattern, so 0f and -0f give different hashes, while
            // every NaN with the same bits hashes the same.
            result = 31 * result + mTicketPrice.hashCode()
            result = 31 * result + (mTicketPriceBreakdown?.hashCode() ?: 0)
            result = 31 * result + (mRenderStatus?.hashCode() ?: 0)
            result = 31 * result + (mEventCode?.hashCode() ?: 0)
            result = 31 * result + (ticketDescription?.hashCode() ?: 0)
            result = 31 * result + (mTicketLines?.hashCode() ?: 0)
            result = 31 * result + (mThirdPartySeatFrom?.hashCode() ?: 0)
            result = 31 * result + (mThirdPartySeatThru?.hashCode() ?: 0)
            // Added through hashCode() rather than a null-safe call, so this value feeds the hash
            // directly.
            result = 31 * result + mThirdPartySeatQty.hashCode()
            result = 31 * result + (if (mOrdersApi) 1 else 0)
            result = 31 * result + (vipColor?.hashCode() ?: 0)
            result = 31 * result + (vipText?.hashCode() ?: 0)
            result = 31 * result + (eventCPRStatus?.hashCode() ?: 0)
            result = 31 * result + (if (isMfaOnViewBarcodeEnabled) 1 else 0)
            result = 31 * result + (hostv3Branding?.hashCode() ?: 0)
            result = 31 * result + (moreActionsStatus?.hashCode() ?: 0)
            result = 31 * result + (exchangeStatus?.hashCode() ?: 0)
            result = 31 * result + (ticketStatus?.hashCode() ?: 0)
            result = 31 * result + (displayOrderId?.hashCode() ?: 0)
            result = 31 * result + (seatIndex?.hashCode() ?: 0)
            result = 31 * result + (productType?.hashCode() ?: 0)
            result = 31 * result + (source?.hashCode() ?: 0)
            // The hash includes mIsPastEvent even though it has no named JSON key, so its value
            // shifts the result like any parsed field.
            result = 31 * result + (if (mIsPastEvent) 1 else 0)
            result = 31 * result + (mEventImageLink?.hashCode() ?: 0)
            result = 31 * result + (mEventDescription?.hashCode() ?: 0)
            result = 31 * result + (mArtistId?.hashCode() ?: 0)
            result = 31 * result + (mArtistName?.hashCode() ?: 0)
            result = 31 * result + mTransferSentCount.hashCode()
            result = 31 * result + mTransferClaimedCount.hashCode()
            result = 31 * result + (mTransferDate?.hashCode() ?: 0)
            result = 31 * result + mResaleListedCount.hashCode()
            result = 31 * result + mResaleSoldCount.hashCode()
            result = 31 * result + mMaxPrice.hashCode()
            result = 31 * result + mMinPrice.hashCode()
            result = 31 * result + mBundledSeatLabelList.hashCode()
            result = 31 * result + (mCurrency?.hashCode() ?: 0)
            result = 31 * result + (if (isPresenceEnabledTicket) 1 else 0)
            result = 31 * result + (if (isVoidedOrder) 1 else 0)
            result = 31 * result + (if (isFakeTicket) 1 else 0)
            result = 31 * result + voidedOrderIds.hashCode()
            result = 31 * result + (mEventDate?.hashCode() ?: 0)
            result = 31 * result + (refEventId?.hashCode() ?: 0)
            result = 31 * result + (mVenue?.hashCode() ?: 0)
            result = 31 * result + (mVenueDetails?.hashCode() ?: 0)
            result = 31 * result + (memberIdFilter?.hashCode() ?: 0)
            result = 31 * result + (mSeatId?.hashCode() ?: 0)
            result = 31 * result + (if (mIsF2FExchangeEnabled) 1 else 0)
            result = 31 * result + (priceCodes?.hashCode() ?: 0)
            result = 31 * result + (if (mStreamingEvent) 1 else 0)
            result = 31 * result + (mPromoterBranding?.hashCode() ?: 0)
            result = 31 * result + (if (mUseTmtt) 1 else 0)
            result = 31 * result + (orderToken?.hashCode() ?: 0)
            result = 31 * result + (assign?.hashCode() ?: 0)
            result = 31 * result + (assignStatus?.hashCode() ?: 0)
            // The last boolean in the fold. A true value adds 1 to the final multiply, so flipping
            // it changes the result by exactly 1.
            result = 31 * result + (if (isIdentityEntry) 1 else 0)
            // Every field is mutable and all of them feed this value. If an instance is stored in
            // a HashSet or used as a HashMap key, changing any of its fields leaves it filed under
            // the old hash, where lookups no longer find it.
            return result
        }
    }
}
