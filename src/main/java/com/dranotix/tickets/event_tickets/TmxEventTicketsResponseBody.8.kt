/*
 * Gson maps ticket JSON onto EventTicket, a mutable record nested in TmxEventTicketsResponseBody,
 * and each field's @SerializedName gives the JSON key it binds to. Most fields are @JvmField vars,
 * so Java callers read and write them directly. A few are private, so code outside the class
 * cannot set them directly. EventTicket is Serializable and implements EventTicketAssign, so it
 * can be written with Java object serialization and used wherever an EventTicketAssign is
 * expected. Its equals checks fields in a fixed order and returns false at the first one that
 * differs.
 */
package com.dranotix.tickets.event_tickets

import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.EventTicketAssign
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * Encloses EventTicket, which callers name as TmxEventTicketsResponseBody.EventTicket.
 */
class TmxEventTicketsResponseBody {

    /**
     * For Java serialization to succeed, every non-transient field's runtime value must itself be
     * serializable: the lists, the label overrides, branding, posting, transfer, recipient, fan
     * info and delivery objects. Otherwise ObjectOutputStream throws NotSerializableException when
     * it writes a ticket. The class is not open, so no subclass can exist to disturb equals.
     */
    class EventTicket : Serializable, EventTicketAssign {
        @JvmField
        @SerializedName("event_id")
        var mEventId: String? = null

        @JvmField
        @SerializedName("unique_id")
        var mUniqueId: String? = null

        @JvmField
        @SerializedName("disco_event_id")
        var mDiscoEventId: String? = null

        @JvmField
        @SerializedName("ticket_id")
        var mTicketId: String? = null

        @JvmField
        @SerializedName("seat_label")
        var mSeatLabel: String? = null

        /**
         * The JSON key "more_actions" differs from the property name. Renaming the Kotlin property
         * is harmless to parsing, but editing the annotation string breaks the mapping for every
         * response.
         */
        @JvmField
        @SerializedName("more_actions")
        var mTicketActions: List<TicketAction>? = null

        @JvmField
        @SerializedName("added_values")
        var addedValues: List<AddedValue>? = null

        @JvmField
        @SerializedName("seat_type")
        var mSeatType: String? = null

        /**
         * The class has a no-argument constructor, so Gson keeps this initializer when the key is
         * absent. A response without "general_admission" yields false rather than an error.
         */
        @JvmField
        @SerializedName("general_admission")
        var mGeneralAdmission = false

        @JvmField
        @SerializedName("section_label_override")
        var mSectionLabelOverride: SuppressedLabel? = null

        @JvmField
        @SerializedName("row_label_override")
        var mRowLabelOverride: SuppressedLabel? = null

        @JvmField
        @SerializedName("seat_label_override")
        var mSeatLabelOverride: SuppressedLabel? = null

        /**
         * An absent "seat_increment" leaves 0, so a zero here can mean either an explicit 0 or a
         * missing key.
         */
        @JvmField
        @SerializedName("seat_increment")
        var mSeatIncrement = 0

        @JvmField
        @SerializedName("section_label")
        var mSectionLabel: String? = null

        @JvmField
        @SerializedName("row_label")
        var mRowLabel: String? = null

        /**
         * This is a private val with no Kotlin setter, so nothing outside Gson reflection gives it
         * a value other than null. It still takes part in equals.
         */
        @SerializedName("ticket_type")
        private val ticketTypeString: String? = null

        @JvmField
        @SerializedName("ticket_type_description")
        var mTicketTypeDescription: String? = null

        @JvmField
        @SerializedName("order_status")
        var mOrderStatus: String? = null

        @JvmField
        @SerializedName("transfer_status")
        var mTransferStatus: String? = null

        @JvmField
        @SerializedName("posting_status")
        var mPostingStatus: String? = null

        @JvmField
        @SerializedName("sell_button_override_url")
        var sellButtonOverrideURL: String? = null

        @JvmField
        @SerializedName("event_name")
        var mEventName: String? = null

        @JvmField
        @SerializedName("seat_transfer_id")
        var mSeatTransferId: String? = null

        @JvmField
        @SerializedName("seat_posting_id")
        var mSeatPostingId: String? = null

        @JvmField
        @SerializedName("posting_id")
        var mPostingId: String? = null

        @JvmField
        @SerializedName("purchase_date")
        var mPurchaseDate: String? = null

        @SerializedName("order_purchase_date")
        private var mOrderPurchaseDate: String? = null

        @SerializedName("print_status")
        private var mPrintStatus: String? = null

        @SerializedName("print_eligibility")
        private var mPrintEligibility: String? = null

        @SerializedName("order_source")
        private var mOrderSource: String? = null

        @JvmField
        @SerializedName("is_host_ticket")
        var mIsHostTicket = false

        @JvmField
        @SerializedName("order_id")
        var mOrderId: String? = null

        /**
         * This is bound separately from "order_id", so the two order identifiers can differ or one
         * can be null while the other is set.
         */
        @SerializedName("encoded_order_id")
        private var mEncodedOrderId: String? = null

        /**
         * The key "param_ref" feeds a property whose name says order id. Keep the annotation
         * string as it is when refactoring.
         */
        @JvmField
        @SerializedName("param_ref")
        var mRefOrderId: String? = null

        @JvmField
        @SerializedName("terms_and_conditions")
        var mTerms: String? = null

        @JvmField
        @SerializedName("host_branding")
        var mHostBranding: HostBranding? = null

        @JvmField
        @SerializedName("delivery_service_type")
        var mDeliveryServiceType: String? = null

        @JvmField
        @SerializedName("third_party_resale")
        var mThirdPartyResale = false

        @JvmField
        @SerializedName("posting")
        var mPosting: TmxPostingDetailsResponseBody.TmxPostingItem? = null

        @JvmField
        @SerializedName("transfer")
        var mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem? = null

        @JvmField
        @SerializedName("transfer_id")
        var mTransferId: String? = null

        /**
         * The type is the Recipient class nested in the transfer detail item. It is private here,
         * yet equals reads the other ticket's copy, because Kotlin private scope is per class, not
         * per instance.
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
         * A primitive Float defaulting to 0F, so a missing "ticket_price" reads as a price of zero
         * and is never null.
         */
        @SerializedName("ticket_price")
        @JvmField
        var mTicketPrice: Float = 0F

        private var mIsPastEvent: Boolean = false

        /**
         * Compares every ticket field; the price is compared with [Float.compareTo].
         *
         * @param other the reference object with which to compare.
         * @return `true` if all fields are equal, `false` otherwise.
         */
        @Suppress("CyclomaticComplexMethod")
        override fun equals(other: Any?): Boolean {
            // An identity match returns at once and skips the long field walk. This also covers
            // comparing a ticket with itself.
            if (this === other) return true
            // The `is` check rejects null and foreign types. Because EventTicket is final, it
            // accepts only EventTicket instances.
            if (other !is EventTicket) return false
            val eventTicket: EventTicket = other
            // String comparisons use Kotlin `!=`, which is null-safe: two nulls count as equal,
            // and null against "" counts as different.
            if (mEventId != eventTicket.mEventId) return false
            if (mUniqueId != eventTicket.mUniqueId) return false
            if (mDiscoEventId != eventTicket.mDiscoEventId) return false
            if (mTicketId != eventTicket.mTicketId) return false
            if (mSeatLabel != eventTicket.mSeatLabel) return false
            // List equality is element-wise and order-sensitive, and null differs from an empty
            // list. For example, mTicketActions null vs emptyList() makes the tickets unequal.
            if (mTicketActions != eventTicket.mTicketActions) return false
            if (addedValues != eventTicket.addedValues) return false
            if (mSeatType != eventTicket.mSeatType) return false
            if (mGeneralAdmission != eventTicket.mGeneralAdmission) return false
            // Nested objects are compared through whatever equals their own types define, so the
            // result for these fields depends on those classes.
            if (mSectionLabelOverride != eventTicket.mSectionLabelOverride) return false
            if (mRowLabelOverride != eventTicket.mRowLabelOverride) return false
            if (mSeatLabelOverride != eventTicket.mSeatLabelOverride) return false
            if (mSeatIncrement != eventTicket.mSeatIncrement) return false
            if (mSectionLabel != eventTicket.mSectionLabel) return false
            if (mRowLabel != eventTicket.mRowLabel) return false
            if (ticketTypeString != eventTicket.ticketTypeString) return false
            if (mTicketTypeDescription != eventTicket.mTicketTypeDescription) return false
            if (mOrderStatus != eventTicket.mOrderStatus) return false
            if (mTransferStatus != eventTicket.mTransferStatus) return false
            if (mPostingStatus != eventTicket.mPostingStatus) return false
            if (sellButtonOverrideURL != eventTicket.sellButtonOverrideURL) return false
            if (mEventName != eventTicket.mEventName) return false
            if (mSeatTransferId != eventTicket.mSeatTransferId) return false
            if (mSeatPostingId != eventTicket.mSeatPostingId) return false
            if (mPostingId != eventTicket.mPostingId) return false
            if (mPurchaseDate != eventTicket.mPurchaseDate) return false
            if (mOrderPurchaseDate != eventTicket.mOrderPurchaseDate) return false
            if (mPrintStatus != eventTicket.mPrintStatus) return false
            if (mPrintEligibility != eventTicket.mPrintEligibility) return false
            if (mOrderSource != eventTicket.mOrderSource) return false
            if (mIsHostTicket != eventTicket.mIsHostTicket) return false
            if (mOrderId != eventTicket.mOrderId) return false
            if (mEncodedOrderId != eventTicket.mEncodedOrderId) return false
            if (mRefOrderId != eventTicket.mRefOrderId) return false
            if (mTerms != eventTicket.mTerms) return false
            if (mHostBranding != eventTicket.mHostBranding) return false
            if (mDeliveryServiceType != eventTicket.mDeliveryServiceType) return false
            if (mThirdPartyResale != eventTicket.mThirdPartyResale) return false
            if (mPosting != eventTicket.mPosting) return false
            if (mTransfer != eventTicket.mTransfer) return false
            if (mTransferId != eventTicket.mTransferId) return false
            if (recipient != eventTicket.recipient) return false
            if (mSeatAttributes != eventTicket.mSeatAttributes) return false
            if (mFanInfo != eventTicket.mFanInfo) return false
            if (mEntryGate != eventTicket.mEntryGate) return false
            if (mDelivery != eventTicket.mDelivery) return false
            // This uses compareTo instead of `!=`, because on primitive floats `!=` follows IEEE
            // rules. With compareTo, NaN vs NaN gives 0 and counts as equal, while 0.0F vs -0.0F
            // gives non-zero and counts as different, the reverse of what `!=` would report for
            // both pairs.
            if (mTicketPrice.compareTo(eventTicket.mTicketPrice) != 0) return false
            if (mTicketPriceBreakdown != eventTicket.mTicketPriceBreakdown) return false
            if (mRenderStatus != eventTicket.mRenderStatus) return false
            if (mEventCode != eventTicket.mEventCode) return false
            if (ticketDescription != eventTicket.ticketDescription) return false
            if (mTicketLines != eventTicket.mTicketLines) return false
            if (mThirdPartySeatFrom != eventTicket.mThirdPartySeatFrom) return false
            if (mThirdPartySeatThru != eventTicket.mThirdPartySeatThru) return false
            if (mThirdPartySeatQty != eventTicket.mThirdPartySeatQty) return false
            if (mOrdersApi != eventTicket.mOrdersApi) return false
            if (vipColor != eventTicket.vipColor) return false
            if (vipText != eventTicket.vipText) return false
            if (eventCPRStatus != eventTicket.eventCPRStatus) return false
            if (isMfaOnViewBarcodeEnabled != eventTicket.isMfaOnViewBarcodeEnabled) return false
            if (hostv3Branding != eventTicket.hostv3Branding) return false
            if (moreActionsStatus != eventTicket.moreActionsStatus) return false
            if (exchangeStatus != eventTicket.exchangeStatus) return false
            if (ticketStatus != eventTicket.ticketStatus) return false
            if (displayOrderId != eventTicket.displayOrderId) return false
            if (seatIndex != eventTicket.seatIndex) return false
            if (productType != eventTicket.productType) return false
            if (source != eventTicket.source) return false
            // The flag takes part in equality even though it has no JSON key of its own, so two
            // tickets parsed from identical JSON can still differ once it is set.
            if (mIsPastEvent != eventTicket.mIsPastEvent) return false
            if (mEventImageLink != eventTicket.mEventImageLink) return false
            if (mEventDescription != eventTicket.mEventDescription) return false
            if (mArtistId != eventTicket.mArtistId) return false
            if (mArtistName != eventTicket.mArtistName) return false
            if (mTransferSentCount != eventTicket.mTransferSentCount) return false
            if (mTransferClaimedCount != eventTicket.mTransferClaimedCount) return false
            if (mTransferDate != eventTicket.mTransferDate) return false
            if (mResaleListedCount != eventTicket.mResaleListedCount) return false
            if (mResaleSoldCount != eventTicket.mResaleSoldCount) return false
            if (mMaxPrice != eventTicket.mMaxPrice) return false
            if (mMinPrice != eventTicket.mMinPrice) return false
            if (mBundledSeatLabelList != eventTicket.mBundledSeatLabelList) return false
            if (mCurrency != eventTicket.mCurrency) return false
            if (isPresenceEnabledTicket != eventTicket.isPresenceEnabledTicket) return false
            if (isVoidedOrder != eventTicket.isVoidedOrder) return false
            if (isFakeTicket != eventTicket.isFakeTicket) return false
            if (voidedOrderIds != eventTicket.voidedOrderIds) return false
            if (mEventDate != eventTicket.mEventDate) return false
            if (refEventId != eventTicket.refEventId) return false
            if (mVenue != eventTicket.mVenue) return false
            if (mVenueDetails != eventTicket.mVenueDetails) return false
            if (memberIdFilter != eventTicket.memberIdFilter) return false
            if (mSeatId != eventTicket.mSeatId) return false
            if (mIsF2FExchangeEnabled != eventTicket.mIsF2FExchangeEnabled) return false
            if (priceCodes != eventTicket.priceCodes) return false
            if (mStreamingEvent != eventTicket.mStreamingEvent) return false
            if (mPromoterBranding != eventTicket.mPromoterBranding) return false
            if (mUseTmtt != eventTicket.mUseTmtt) return false
            if (orderToken != eventTicket.orderToken) return false
            if (assign != eventTicket.assign) return false
            if (assignStatus != eventTicket.assignStatus) return false
            // The final comparison inverts to `==`. The method returns true only after every
            // earlier check has passed.
            return if (isIdentityEntry != eventTicket.isIdentityEntry) false else true
        }

    }
}
