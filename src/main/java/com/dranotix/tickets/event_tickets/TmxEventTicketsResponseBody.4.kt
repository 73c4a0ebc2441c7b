/*
 * Models one ticket from the event tickets API as a mutable, Serializable bean nested in
 * TmxEventTicketsResponseBody. Gson fills EventTicket by reflection. Fields with SerializedName
 * take the named JSON key, and the rest are matched by their own field names under Gson's naming
 * policy. Code can also build a ticket directly with the full constructor, whose named parameters
 * all have defaults and are copied one by one into the fields. The two EventTicketAssign overrides
 * expose the private identity-entry flag and the assign object to callers that only see the
 * interface. SuppressedLabel carries the optional section, row and seat label overrides.
 */
package com.dranotix.tickets.event_tickets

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
 * event_tickets API responses classes
 */
class TmxEventTicketsResponseBody {

    /**
     * Each instance is one ticket, and most fields start as null, false or 0. Gson builds the
     * object through the no-argument constructor and overwrites only the keys it finds, so any key
     * the response omits keeps its initial value. Java serialization writes every non-transient
     * field, so each object held here must itself be serializable or writing fails with
     * NotSerializableException.
     */
    class EventTicket : EventTicketAssign, Serializable {

        /**
         * Gson reads the JSON key event_id into this field. JvmField makes it a plain public field
         * for Java callers, with no getter or setter, and most annotated fields below repeat this
         * pattern.
         */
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
         * Filled from the more_actions key, so the JSON name and the field name differ. It is
         * null, not an empty list, when the key is absent.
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
         * Stays false when general_admission is missing from the JSON, because Gson only
         * overwrites keys it finds.
         */
        @SerializedName("general_admission")
        @JvmField
        var mGeneralAdmission: Boolean = false

        /**
         * Null unless the response carries section_label_override. When present, its
         * SuppressedLabel holds a suppression flag and a label string, and the row and seat
         * overrides below have the same shape.
         */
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
         * Integer read from seat_increment; it is 0 when the key is absent.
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
         * A val with no initializer, so every constructor must assign it exactly once, as both do.
         * Gson still writes it reflectively from ticket_type. Without JvmField, Java reads it
         * through getTicketTypeString.
         */
        @SerializedName("ticket_type")
        val ticketTypeString: String?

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

        /**
         * Without JvmField, this property and the next three reach Java through generated
         * accessors such as getMOrderPurchaseDate and setMOrderPurchaseDate rather than as plain
         * fields.
         */
        @SerializedName("order_purchase_date")
        var mOrderPurchaseDate: String? = null

        @SerializedName("print_status")
        var mPrintStatus: String? = null

        @SerializedName("print_eligibility")
        var mPrintEligibility: String? = null

        @SerializedName("order_source")
        var mOrderSource: String? = null

        @SerializedName("is_host_ticket")
        @JvmField
        var mIsHostTicket: Boolean = false

        @SerializedName("order_id")
        @JvmField
        var mOrderId: String? = null

        @SerializedName("encoded_order_id")
        var mEncodedOrderId: String? = null

        /**
         * Filled from the param_ref key, whose name shares nothing with the field name; search for
         * the key, not the field, when tracing where the value comes from.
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
         * Private and read-only with no getter, so only the two constructors and Gson, reading the
         * recipient key, ever set it.
         */
        @SerializedName("recipient")
        private val recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient?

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
         * Gson parses the ticket_price number into a Float. It is 0.0f when the key is absent, so
         * a zero here looks the same as a missing price.
         */
        @SerializedName("ticket_price")
        @JvmField
        var mTicketPrice: Float = 0.toFloat()

        /**
         * Fields from here on have no SerializedName, so Gson matches each one by its own name,
         * such as mTicketPriceBreakdown, under its naming policy. The full constructor can also
         * set them.
         */
        var mTicketPriceBreakdown: List<BreakdownPrice>? = null

        var mRenderStatus: String? = null

        var mEventCode: String? = null

        var ticketDescription: String? = null

        var mTicketLines: List<String>? = null

        var mThirdPartySeatFrom: String? = null
        var mThirdPartySeatThru: String? = null
        var mThirdPartySeatQty: Int = 0
        var mOrdersApi: Boolean = false
        var vipColor: String? = null
        var vipText: String? = null

        var eventCPRStatus: String? = null

        var isMfaOnViewBarcodeEnabled: Boolean = false
        @JvmField
        var hostv3Branding: HostV3Branding? = null
        var moreActionsStatus: String? = null
        var exchangeStatus: String? = null
        var ticketStatus: String? = null
        var displayOrderId: String? = null

        var seatIndex: String? = null

        var productType: String? = null

        var source: EventSource? = null

        /**
         * The class gives this field no setter, so after construction it changes only by
         * reflection, such as Gson's. The other private vars below behave the same way.
         */
        private var mIsPastEvent: Boolean = false

        /**
         * Returns the private isIdentityEntry flag, which is false unless the full constructor or
         * Gson set it. A private property gets no JVM getter, so this override and the field of
         * the same name do not clash.
         */
        override fun isIdentityEntry(): Boolean {
            return isIdentityEntry
        }

        var mEventImageLink: String? = null

        var mEventDescription: String? = null

        @JvmField
        var mArtistId: String? = null

        private var mArtistName: String? = null

        private var mTransferSentCount: Int = 0
        private var mTransferClaimedCount: Int = 0
        private var mTransferDate: String? = null
        private var mResaleListedCount: Int = 0
        private var mResaleSoldCount: Int = 0


        private var mMaxPrice: Int = 0

        private var mMinPrice: Int = 0

        /**
         * Non-null, and each ticket starts with its own fresh empty ArrayList. The full
         * constructor replaces it with the list the caller passes and keeps that same reference.
         */
        @JvmField
        var mBundledSeatLabelList: List<String> = ArrayList()


        private var mCurrency: String? = null

        private var isPresenceEnabledTicket: Boolean = false

        private var isVoidedOrder: Boolean = false

        @JvmField
        var isFakeTicket: Boolean = false


        /**
         * Like mBundledSeatLabelList, this is non-null and empty by default, and the constructor
         * stores the caller's list as is.
         */
        @JvmField
        var voidedOrderIds: List<String> = ArrayList()


        private var mEventDate: TmxEventListResponseBody.EventDate? = null

        var refEventId: String? = null

        var mVenue: String? = null

        var mVenueDetails: String? = null

        var memberIdFilter: String? = null

        var mSeatId: String? = null

        private var mIsF2FExchangeEnabled: Boolean = false

        var priceCodes: List<String>? = null

        var mStreamingEvent: Boolean = false

        private var mPromoterBranding: TmxEventListResponseBody.PromoterBranding? = null

        var mUseTmtt: Boolean = false

        /**
         * Not a constructor parameter, so every ticket starts with its own empty mutable list.
         * Entries must be added after construction, through the list itself or by Gson.
         */
        var mPostingPolicyTickets: MutableList<TmxPolicyResponse> = ArrayList()

        /**
         * Also absent from the constructor parameters, so it stays 0 unless set by reflection.
         */
        private var mMaxTickets: Int = 0

        var orderToken: String? = null

        /**
         * Nullable here, but assign() below requires it to be set.
         */
        var assign: AssignSecureTicket? = null

        var assignStatus: String? = null

        private var isIdentityEntry: Boolean = false


        /**
         * Meets the EventTicketAssign contract with a non-null result. The !! throws
         * NullPointerException while assign is still null, so set it through the constructor or
         * the property before calling this through the interface.
         */
        override fun assign(): AssignSecureTicket {
            return assign!!
        }


        /**
         * Leaves every field at its initializer and assigns null to the two vals that have none.
         * Inside this module a no-argument call resolves here, because Kotlin prefers a candidate
         * that needs no default values. Outside the module the full constructor with all defaults
         * is chosen instead, and both produce the same state. Gson also builds tickets through
         * this constructor.
         */
        internal constructor() {
            ticketTypeString = null
            recipient = null
        }

        /**
         * Every parameter has a default, so callers pass only what they need, by name. For
         * example, EventTicket(mEventId = "E1", mSeatLabel = "12") yields a ticket with those two
         * fields set and everything else null, false, 0 or an empty list. It covers every field
         * except mPostingPolicyTickets and mMaxTickets.
         */
        constructor(mEventId: String? = null, mUniqueId: String? = null, mDiscoEventId: String? = null, mTicketId: String? = null, mSeatLabel: String? = null, mTicketActions: List<TicketAction>? = null,
                    addedValues: List<AddedValue>? = null, mSeatType: String? = null, mGeneralAdmission: Boolean = false, mSectionLabelOverride: SuppressedLabel? = null,
                    mRowLabelOverride: SuppressedLabel? = null, mSeatLabelOverride: SuppressedLabel? = null, mSeatIncrement: Int = 0, mSectionLabel: String? = null, mRowLabel: String? = null,
                    ticketTypeString: String? = null, mTicketTypeDescription: String? = null, mOrderStatus: String? = null, mTransferStatus: String? = null, mPostingStatus: String? = null, sellButtonOverrideURL: String? = null,
                    mEventName: String? = null, mSeatTransferId: String? = null, mSeatPostingId: String? = null, mPostingId: String? = null,
                    mPurchaseDate: String? = null, mOrderPurchaseDate: String? = null, mPrintStatus: String? = null, mPrintEligibility: String? = null,
                    mOrderSource: String? = null, mIsHostTicket: Boolean = false, mOrderId: String? = null, mEncodedOrderId: String? = null,
                    mRefOrderId: String? = null, mTerms: String? = null, mHostBranding: HostBranding? = null, mDeliveryServiceType: String? = null,
                    mThirdPartyResale: Boolean = false, mPosting: TmxPostingDetailsResponseBody.TmxPostingItem? = null, mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem? = null, mTransferId: String? = null,
                    recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient? = null,
                    mSeatAttributes: List<SeatAttributes>? = null, mFanInfo: FanInfo? = null, mEntryGate: String? = null,
                    mDelivery: Delivery? = null, mTicketPrice: Float = 0.toFloat(),
                    mTicketPriceBreakdown: List<BreakdownPrice>? = null, mRenderStatus: String? = null, mEventCode: String? = null,
                    ticketDescription: String? = null,
                    mTicketLines: List<String>? = null,
                    mThirdPartySeatFrom: String? = null,
                    mThirdPartySeatThru: String? = null,
                    mThirdPartySeatQty: Int = 0,
                    mOrdersApi: Boolean = false,
                    vipColor: String? = null,
                    vipText: String? = null,
                    eventCPRStatus: String? = null,
                    isMfaOnViewBarcodeEnabled: Boolean = false,
                    hostv3Branding: HostV3Branding? = null,
                    moreActionsStatus: String? = null,
                    exchangeStatus: String? = null,
                    ticketStatus: String? = null,
                    displayOrderId: String? = null,
                    seatIndex: String? = null,
                    productType: String? = null,
                    source: EventSource? = null,
                    mIsPastEvent: Boolean = false,
                    mEventImageLink: String? = null,
                    mEventDescription: String? = null,
                    mArtistId: String? = null,
                    mArtistName: String? = null,
                    mTransferSentCount: Int = 0,
                    mTransferClaimedCount: Int = 0,
                    mTransferDate: String? = null,
                    mResaleListedCount: Int = 0,
                    mResaleSoldCount: Int = 0,
                    mMaxPrice: Int = 0,
                    mMinPrice: Int = 0,
                    mBundledSeatLabelList: List<String> = ArrayList(),
                    mCurrency: String? = null,
                    isPresenceEnabledTicket: Boolean = false,
                    isVoidedOrder: Boolean = false,
                    isFakeTicket: Boolean = false,
                    voidedOrderIds: List<String> = ArrayList(),
                    mEventDate: TmxEventListResponseBody.EventDate? = null,
                    refEventId: String? = null,
                    mVenue: String? = null,
                    mVenueDetails: String? = null,
                    memberIdFilter: String? = null,
                    mSeatId: String? = null,
                    mIsF2FExchangeEnabled: Boolean = false,
                    priceCodes: List<String>? = null,
                    mStreamingEvent: Boolean = false,
                    mPromoterBranding: TmxEventListResponseBody.PromoterBranding? = null,
                    mUseTmtt: Boolean = false,
                    orderToken: String? = null,
                    assign: AssignSecureTicket? = null,
                    assignStatus: String? = null,
                    isIdentityEntry: Boolean = false) {
            // Field initializers have already run, so each assignment here overwrites a default.
            // Lists and objects are stored by reference, so if the caller later changes a mutable
            // list it passed, the ticket sees that change.
            this.mEventId = mEventId
            this.mUniqueId = mUniqueId
            this.mDiscoEventId = mDiscoEventId
            this.mTicketId = mTicketId
            this.mSeatLabel = mSeatLabel
            this.mTicketActions = mTicketActions
            this.addedValues = addedValues
            this.mSeatType = mSeatType
            this.mGeneralAdmission = mGeneralAdmission
            this.mSectionLabelOverride = mSectionLabelOverride
            this.mRowLabelOverride = mRowLabelOverride
            this.mSeatLabelOverride = mSeatLabelOverride
            this.mSeatIncrement = mSeatIncrement
            this.mSectionLabel = mSectionLabel
            this.mRowLabel = mRowLabel
            // A val may be assigned once in a constructor body, which is why this field and
            // recipient can be set here even though they are read-only.
            this.ticketTypeString = ticketTypeString
            this.mTicketTypeDescription = mTicketTypeDescription
            this.mOrderStatus = mOrderStatus
            this.mTransferStatus = mTransferStatus
            this.mPostingStatus = mPostingStatus
            this.sellButtonOverrideURL = sellButtonOverrideURL
            this.mEventName = mEventName
            this.mSeatTransferId = mSeatTransferId
            this.mSeatPostingId = mSeatPostingId
            this.mPostingId = mPostingId
            this.mPurchaseDate = mPurchaseDate
            this.mOrderPurchaseDate = mOrderPurchaseDate
            this.mPrintStatus = mPrintStatus
            this.mPrintEligibility = mPrintEligibility
            this.mOrderSource = mOrderSource
            this.mIsHostTicket = mIsHostTicket
            this.mOrderId = mOrderId
            this.mEncodedOrderId = mEncodedOrderId
            this.mRefOrderId = mRefOrderId
            this.mTerms = mTerms
            this.mHostBranding = mHostBranding
            this.mDeliveryServiceType = mDeliveryServiceType
            this.mThirdPartyResale = mThirdPartyResale
            this.mPosting = mPosting
            this.mTransfer = mTransfer
            this.mTransferId = mTransferId
            this.recipient = recipient
            this.mSeatAttributes = mSeatAttributes
            this.mFanInfo = mFanInfo
            this.mEntryGate = mEntryGate
            this.mDelivery = mDelivery
            this.mTicketPrice = mTicketPrice
            this.mTicketPriceBreakdown = mTicketPriceBreakdown
            this.mRenderStatus = mRenderStatus
            this.mEventCode = mEventCode
            this.ticketDescription = ticketDescription
            this.mTicketLines = mTicketLines
            this.mThirdPartySeatFrom = mThirdPartySeatFrom
            this.mThirdPartySeatThru = mThirdPartySeatThru
            this.mThirdPartySeatQty = mThirdPartySeatQty
            this.mOrdersApi = mOrdersApi
            this.vipColor = vipColor
            this.vipText = vipText
            this.eventCPRStatus = eventCPRStatus
            this.isMfaOnViewBarcodeEnabled = isMfaOnViewBarcodeEnabled
            this.hostv3Branding = hostv3Branding
            this.moreActionsStatus = moreActionsStatus
            this.exchangeStatus = exchangeStatus
            this.ticketStatus = ticketStatus
            this.displayOrderId = displayOrderId
            this.seatIndex = seatIndex
            this.productType = productType
            this.source = source
            this.mIsPastEvent = mIsPastEvent
            this.mEventImageLink = mEventImageLink
            this.mEventDescription = mEventDescription
            this.mArtistId = mArtistId
            this.mArtistName = mArtistName
            this.mTransferSentCount = mTransferSentCount
            this.mTransferClaimedCount = mTransferClaimedCount
            this.mTransferDate = mTransferDate
            this.mResaleListedCount = mResaleListedCount
            this.mResaleSoldCount = mResaleSoldCount
            this.mMaxPrice = mMaxPrice
            this.mMinPrice = mMinPrice
            this.mBundledSeatLabelList = mBundledSeatLabelList
            this.mCurrency = mCurrency
            this.isPresenceEnabledTicket = isPresenceEnabledTicket
            this.isVoidedOrder = isVoidedOrder
            this.isFakeTicket = isFakeTicket
            this.voidedOrderIds = voidedOrderIds
            this.mEventDate = mEventDate
            this.refEventId = refEventId
            this.mVenue = mVenue
            this.mVenueDetails = mVenueDetails
            this.memberIdFilter = memberIdFilter
            this.mSeatId = mSeatId
            this.mIsF2FExchangeEnabled = mIsF2FExchangeEnabled
            this.priceCodes = priceCodes
            this.mStreamingEvent = mStreamingEvent
            this.mPromoterBranding = mPromoterBranding
            this.mUseTmtt = mUseTmtt
            this.orderToken = orderToken
            // Null by default; in that case assign() throws when called.
            this.assign = assign
            this.assignStatus = assignStatus
            this.isIdentityEntry = isIdentityEntry

        }
        
        /**
         * Holder used by the three label-override fields, with Gson filling both members from
         * their keys. When the override object is absent from the JSON, the field stays null
         * rather than holding an empty SuppressedLabel.
         */
        class SuppressedLabel : Serializable {
            /**
             * Defaults to false when is_suppressed_label is absent.
             */
            @SerializedName("is_suppressed_label")
            var mIsLabelSuppressed: Boolean = false

            /**
             * Null unless suppressed_label is present. Nothing in this class ties its value to the
             * flag above, so either one may be set without the other.
             */
            @SerializedName("suppressed_label")
            var mSuppressedLabel: String? = null
        }
    }
}
