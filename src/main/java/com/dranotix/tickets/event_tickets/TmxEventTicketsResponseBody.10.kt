/*
 * Models a ticket-list response as plain data. The outer body holds a list of EventTicket records,
 * and each record nests small value types for price breakdown, delivery, seat attributes, actions,
 * label overrides, fan info, branding and added values. Gson fills fields by matching each
 * @SerializedName key to the annotated backing field, so the JSON key string is what must stay
 * stable, not the Kotlin name. Every nested type implements Serializable, which also needs the
 * referenced types from other packages to be serializable. The only logic is the hand-written
 * toString overrides and one companion helper that collects the ticket ids of a single event.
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
 * The response body. tickets is non-null and a var, so it can be reassigned after parsing. Unlike
 * the nested types, this wrapper does not implement Serializable, so only its EventTicket entries
 * can go through Java serialization.
 */
data class TmxEventTicketsResponseBody(
    @field:SerializedName("tickets")
    var tickets: List<EventTicket>
) {

    /**
     * One entry of a ticket's price breakdown, keyed by price_type. The amount here is a nullable
     * Double, while EventTicket.mTicketPrice is a non-null Float. Code that compares or sums these
     * entries against the total has to convert the types and skip null amounts.
     */
    data class BreakdownPrice(
        @field:SerializedName("price_type")
        val mPriceType: String?,
        @field:SerializedName("ticket_price")
        val mTicketPrice: Double?) : Serializable{
            override fun toString(): String {
                return "BreakdownPrice(mPriceType=$mPriceType, mTicketPrice=$mTicketPrice)"
            }
    }

    /**
     * Delivery data for a ticket. delivery_attributes and text_fields are typed Any?, so Gson maps
     * them generically: JSON objects become maps, arrays become lists and numbers become Double.
     * Readers have to cast before use. Because both are primary-constructor properties, they still
     * take part in equals and hashCode.
     */
    data class Delivery(
        @field:SerializedName("event_ts")
        val mEventTimestampGMT: String?,
        @field:SerializedName("delivery_type")
        val mDeliveryType: String?,
        @field:SerializedName("delivery_attributes")
        val mDeliveryAbleAttribues: Any?,
        @field:SerializedName("text_fields")
        val mTextFields: Any?) : Serializable {
            /**
             * Prints only mTextFields. The timestamp, delivery type and attributes never show in
             * logs, even though equals compares them.
             */
            override fun toString(): String {
                return "Delivery(mTextFields=$mTextFields)"
            }


    }

    data class EventTicket(
        @field:SerializedName("event_id")
        @JvmField
        var mEventId: String?,
        @field:SerializedName("unique_id")
        @JvmField
        var mUniqueId: String?,
        @field:SerializedName("disco_event_id")
        @JvmField
        var mDiscoEventId: String?,
        @field:SerializedName("ticket_id")
        @JvmField
        var mTicketId: String?,
        @field:SerializedName("seat_label")
        @JvmField
        var mSeatLabel: String?,
        @field:SerializedName("more_actions")
        @JvmField
        var mTicketActions: List<TicketAction>?,
        @field:SerializedName("added_values")
        @JvmField
        var addedValues: List<AddedValue>?,
        @field:SerializedName("seat_type")
        @JvmField
        var mSeatType: String?,
        @field:SerializedName("general_admission")
        @JvmField
        var mGeneralAdmission: Boolean,
        @field:SerializedName("section_label_override")
        @JvmField
        var mSectionLabelOverride: SuppressedLabel?,
        @field:SerializedName("row_label_override")
        @JvmField
        var mRowLabelOverride: SuppressedLabel?,
        @field:SerializedName("seat_label_override")
        @JvmField
        var mSeatLabelOverride: SuppressedLabel?,
        @field:SerializedName("seat_increment")
        @JvmField
        var mSeatIncrement: Int,
        @field:SerializedName("section_label")
        @JvmField
        var mSectionLabel: String?,
        @field:SerializedName("row_label")
        @JvmField
        var mRowLabel: String?,
        @field:SerializedName("ticket_type")
        private val ticketTypeString: String?,
        @field:SerializedName("ticket_type_description")
        @JvmField
        var mTicketTypeDescription: String?,
        @field:SerializedName("order_status")
        @JvmField
        var mOrderStatus: String?,
        @field:SerializedName("transfer_status")
        @JvmField
        var mTransferStatus: String?,
        @field:SerializedName("posting_status")
        @JvmField
        var mPostingStatus: String?,
        @field:SerializedName("sell_button_override_url")
        @JvmField
        var sellButtonOverrideURL: String?,
        @field:SerializedName("event_name")
        @JvmField
        var mEventName: String?,
        @field:SerializedName("seat_transfer_id")
        @JvmField
        var mSeatTransferId: String?,
        @field:SerializedName("seat_posting_id")
        @JvmField
        var mSeatPostingId: String?,
        @field:SerializedName("posting_id")
        @JvmField
        var mPostingId: String?,
        @field:SerializedName("purchase_date")
        @JvmField
        var mPurchaseDate: String?,
        @field:SerializedName("order_purchase_date")
        private var mOrderPurchaseDate: String?,
        @field:SerializedName("print_status")
        private var mPrintStatus: String?,
        @field:SerializedName("print_eligibility")
        private var mPrintEligibility: String?,
        @field:SerializedName("order_source")
        private var mOrderSource: String?,
        @field:SerializedName("is_host_ticket")
        @JvmField
        var mIsHostTicket: Boolean,
        @field:SerializedName("order_id")
        @JvmField
        var mOrderId: String?,
        @field:SerializedName("encoded_order_id")
        private var mEncodedOrderId: String?,
        @field:SerializedName("param_ref")
        @JvmField
        var mRefOrderId: String?,
        @field:SerializedName("terms_and_conditions")
        @JvmField
        var mTerms: String?,
        @field:SerializedName("host_branding")
        @JvmField
        var mHostBranding: HostBranding?,
        @field:SerializedName("delivery_service_type")
        @JvmField
        var mDeliveryServiceType: String?,
        @field:SerializedName("third_party_resale")
        @JvmField
        var mThirdPartyResale: Boolean,
        @field:SerializedName("posting")
        @JvmField
        var mPosting: TmxPostingDetailsResponseBody.TmxPostingItem?,
        @field:SerializedName("transfer")
        @JvmField
        var mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem?,
        @field:SerializedName("transfer_id")
        @JvmField
        var mTransferId: String?,
        @field:SerializedName("recipient")
        private var recipient: TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient?,
        @field:SerializedName("seat_attributes")
        @JvmField
        var mSeatAttributes: List<SeatAttributes>?,
        @field:SerializedName("fan_info")
        @JvmField
        var mFanInfo: FanInfo?,
        @field:SerializedName("entry_gate")
        @JvmField
        var mEntryGate: String?,
        @field:SerializedName("delivery")
        @JvmField
        var mDelivery: Delivery?,
        @field:SerializedName("ticket_price")
        @JvmField
        var mTicketPrice: Float,
        @field:SerializedName("ticket_price_breakdown")
        private var mTicketPriceBreakdown: List<BreakdownPrice>?,
        @JvmField
        var mRenderStatus: String?,
        var mEventCode: String?,
        var ticketDescription: String?,
        var mTicketLines: List<String>?,
        @JvmField
        var mThirdPartySeatFrom: String?,
        @JvmField
        var mThirdPartySeatThru: String?,
        @JvmField
        var mThirdPartySeatQty: Int,
        var mOrdersApi: Boolean,
        @JvmField
        var vipColor: String?,
        @JvmField
        var vipText: String?,
        var eventCPRStatus: String?,
        var isMfaOnViewBarcodeEnabled: Boolean = false,
        @JvmField
        var hostv3Branding: HostV3Branding?,
        var moreActionsStatus: String?,
        var exchangeStatus: String?,
        var ticketStatus: String?,
        var displayOrderId: String?,
        var seatIndex: String?,
        var productType: String?,
        var source: EventSource?,
        var mIsPastEvent: Boolean,
        @JvmField
        var mEventImageLink: String?,
        @JvmField
        var mEventDescription: String?,
        @JvmField
        var mArtistId: String?,
        @JvmField
        var mArtistName: String?,
        @JvmField
        var mTransferSentCount: Int,
        @JvmField
        var mTransferClaimedCount: Int,
        @JvmField
        var mTransferDate: String?,
        @JvmField
        var mResaleListedCount: Int,
        @JvmField
        var mResaleSoldCount: Int,
        private var mMaxPrice: Int,
        private var mMinPrice: Int,
        @JvmField
        var mBundledSeatLabelList: List<String>?,
        @JvmField
        var mCurrency: String?,
        var isPresenceEnabledTicket: Boolean,
        @JvmField
        var isVoidedOrder: Boolean,
        @JvmField
        var isFakeTicket: Boolean,
        @JvmField
        var voidedOrderIds: List<String?>?,
        @JvmField
        var mEventDate: TmxEventListResponseBody.EventDate?,
        @JvmField
        var refEventId: String?,
        @JvmField
        var mVenue: String?,
        @JvmField
        var mVenueDetails: String?,
        @JvmField
        var memberIdFilter: String?,
        private var mSeatId: String?,
        @JvmField
        var mIsF2FExchangeEnabled: Boolean,
        var priceCodes: List<String>?,
        @JvmField
        var mStreamingEvent: Boolean,
        @JvmField
        var mPromoterBranding: TmxEventListResponseBody.PromoterBranding?,
        @JvmField
        var mUseTmtt: Boolean,
        private val orderToken: String?,
        private var assign: AssignSecureTicket?,
        private var assignStatus: String,
        val isIdentityEntry: Boolean
    ) : Serializable, EventTicketAssign {

        // Lists every constructor property, private ones included, in declaration order. A newly
        // added property must be added here by hand, or it stays out of logs. Nested values print
        // through their own overrides, so mHostBranding shows only the host name and mDelivery
        // shows only its text fields.
        override fun toString(): String {
            return "EventTicket(mEventId=$mEventId, mUniqueId=$mUniqueId, mDiscoEventId=$mDiscoEventId, mTicketId=$mTicketId, mSeatLabel=$mSeatLabel, mTicketActions=$mTicketActions, addedValues=$addedValues, mSeatType=$mSeatType, mGeneralAdmission=$mGeneralAdmission, mSectionLabelOverride=$mSectionLabelOverride, mRowLabelOverride=$mRowLabelOverride, mSeatLabelOverride=$mSeatLabelOverride, mSeatIncrement=$mSeatIncrement, mSectionLabel=$mSectionLabel, mRowLabel=$mRowLabel, ticketTypeString=$ticketTypeString, mTicketTypeDescription=$mTicketTypeDescription, mOrderStatus=$mOrderStatus, mTransferStatus=$mTransferStatus, mPostingStatus=$mPostingStatus, sellButtonOverrideURL=$sellButtonOverrideURL, mEventName=$mEventName, mSeatTransferId=$mSeatTransferId, mSeatPostingId=$mSeatPostingId, mPostingId=$mPostingId, mPurchaseDate=$mPurchaseDate, mOrderPurchaseDate=$mOrderPurchaseDate, mPrintStatus=$mPrintStatus, mPrintEligibility=$mPrintEligibility, mOrderSource=$mOrderSource, mIsHostTicket=$mIsHostTicket, mOrderId=$mOrderId, mEncodedOrderId=$mEncodedOrderId, mRefOrderId=$mRefOrderId, mTerms=$mTerms, mHostBranding=$mHostBranding, mDeliveryServiceType=$mDeliveryServiceType, mThirdPartyResale=$mThirdPartyResale, mPosting=$mPosting, mTransfer=$mTransfer, mTransferId=$mTransferId, recipient=$recipient, mSeatAttributes=$mSeatAttributes, mFanInfo=$mFanInfo, mEntryGate=$mEntryGate, mDelivery=$mDelivery, mTicketPrice=$mTicketPrice, mTicketPriceBreakdown=$mTicketPriceBreakdown, mRenderStatus=$mRenderStatus, mEventCode=$mEventCode, ticketDescription=$ticketDescription, mTicketLines=$mTicketLines, mThirdPartySeatFrom=$mThirdPartySeatFrom, mThirdPartySeatThru=$mThirdPartySeatThru, mThirdPartySeatQty=$mThirdPartySeatQty, mOrdersApi=$mOrdersApi, vipColor=$vipColor, vipText=$vipText, eventCPRStatus=$eventCPRStatus, isMfaOnViewBarcodeEnabled=$isMfaOnViewBarcodeEnabled, hostv3Branding=$hostv3Branding, moreActionsStatus=$moreActionsStatus, exchangeStatus=$exchangeStatus, ticketStatus=$ticketStatus, displayOrderId=$displayOrderId, seatIndex=$seatIndex, productType=$productType, source=$source, mIsPastEvent=$mIsPastEvent, mEventImageLink=$mEventImageLink, mEventDescription=$mEventDescription, mArtistId=$mArtistId, mArtistName=$mArtistName, mTransferSentCount=$mTransferSentCount, mTransferClaimedCount=$mTransferClaimedCount, mTransferDate=$mTransferDate, mResaleListedCount=$mResaleListedCount, mResaleSoldCount=$mResaleSoldCount, mMaxPrice=$mMaxPrice, mMinPrice=$mMinPrice, mBundledSeatLabelList=$mBundledSeatLabelList, mCurrency=$mCurrency, isPresenceEnabledTicket=$isPresenceEnabledTicket, isVoidedOrder=$isVoidedOrder, isFakeTicket=$isFakeTicket, voidedOrderIds=$voidedOrderIds, mEventDate=$mEventDate, refEventId=$refEventId, mVenue=$mVenue, mVenueDetails=$mVenueDetails, memberIdFilter=$memberIdFilter, mSeatId=$mSeatId, mIsF2FExchangeEnabled=$mIsF2FExchangeEnabled, priceCodes=$priceCodes, mStreamingEvent=$mStreamingEvent, mPromoterBranding=$mPromoterBranding, mUseTmtt=$mUseTmtt, orderToken=$orderToken, assign=$assign, assignStatus=$assignStatus, isIdentityEntry=$isIdentityEntry)"
        }

        // Per-seat pricing attributes from seat_attributes. Only priceCode is public. maxPrice,
        // minPrice and seatId are private and have no accessor in this class.
        data class SeatAttributes(
            @field:SerializedName("max_price")
            private val maxPrice: Int,
            @field:SerializedName("min_price")
            private val minPrice: Int,
            @field:SerializedName("seat_id")
            private val seatId: String?,
            @field:SerializedName("price_code")
            val priceCode: String?
        ) : Serializable {

            /**
             * Leaves out minPrice and seatId. Two SeatAttributes that differ only in those fields
             * print the same but are not equal.
             */
            override fun toString(): String {
                return "SeatAttributes(maxPrice=$maxPrice, priceCode=$priceCode)"
            }
        }

        // One entry of more_actions on a ticket. It carries type, status, delivery method, id,
        // terms and a non-null Int limit from ticket_limit. start_ts and end_ts stay as raw
        // strings, since no date parsing happens here.
        data class TicketAction(
            @field:SerializedName("action_type")
            val actionType: String?,
            @field:SerializedName("action_status")
            val actionStatus: String?,
            @field:SerializedName("delivery_method")
            val deliveryMethod: String?,
            @field:SerializedName("action_id")
            val actionId: String?,
            @field:SerializedName("terms_and_conditions")
            val terms: String?,
            @field:SerializedName("ticket_limit")
            val mCapacity: Int,
            @field:SerializedName("start_ts")
            val mStartDate: String?,
            @field:SerializedName("end_ts")
            val mEndDate: String?,
            @field:SerializedName("offer_details")
            val offerDetails: List<OfferDetails>?
        ) : Serializable {
            /**
             * The output is labelled Action rather than TicketAction, so log searches need that
             * prefix. String fields are wrapped in single quotes, which makes a null field print
             * as 'null' inside quotes.
             */
            override fun toString(): String {
                return "Action(actionType='$actionType', actionStatus='$actionStatus', deliveryMethod='$deliveryMethod', actionId='$actionId', terms='$terms', mCapacity=$mCapacity, mStartDate='$mStartDate', mEndDate='$mEndDate', offerDetails=$offerDetails)"
            }
        }

        // Replacement text for a section, row or seat label, shared by the three *_label_override
        // fields of EventTicket. Both label and altLabel are nullable vars, and choosing between
        // them is left to callers.
        data class SuppressedLabel(
            @field:SerializedName("label")
            var label: String?,
            @field:SerializedName("alt_label")
            var altLabel: String?
        ) : Serializable {
            override fun toString(): String {
                return "SuppressedLabel(label=$label, altLabel=$altLabel)"
            }
        }

        // Header and body text with a show_promoter_branding flag. The flag is a non-null Boolean,
        // while both texts may be null.
        data class FanInfo(
            @field:SerializedName("header")
            val header: String?,
            @field:SerializedName("body")
            val body: String?,
            @field:SerializedName("show_promoter_branding")
            val showPromoterBranding: Boolean
        ) : Serializable {

            /**
             * Omits showPromoterBranding, so the flag never appears in logs even though equals
             * compares it.
             */
            override fun toString(): String {
                return "FanInfo(header=$header, body=$body)"
            }
        }

        // Host branding with a name and image_url, both declared as non-null String, unlike the
        // nullable fields of HostBranding. Its annotations carry no @field: use-site target,
        // unlike most annotations in this file.
        data class HostV3Branding(
            @SerializedName("name")
            val name: String,
            @SerializedName("image_url")
            val imageUrl: String
        ) : Serializable {
            override fun toString(): String {
                return "HostV3Branding(name='$name', imageUrl='$imageUrl')"
            }
        }

        // Host branding with name, image URL and org_id, all nullable. EventTicket.mHostBranding
        // holds this type, while hostv3Branding holds HostV3Branding.
        data class HostBranding(
            @field:SerializedName("name")
            val mHostName: String?,
            @field:SerializedName("image_url")
            val mHostImageUrl: String?,
            @field:SerializedName("org_id")
            val mOrgId: String?
        ) : Serializable {
            /**
             * Prints only the host name. The image URL and org id are left out of logs.
             */
            override fun toString(): String {
                return "HostBranding(mHostName=$mHostName)"
            }
        }

        // An extra value attached to a ticket, with a label, type and barcode string. Every
        // parameter defaults to null, so Kotlin also generates a no-argument constructor; Gson
        // calls such a constructor when one exists, and keys missing from the JSON then stay null.
        // This is the only class here without a custom toString, so the generated one prints all
        // three fields.
        data class AddedValue(
            @SerializedName("label")
            @JvmField
            var label: String? = null,
            @SerializedName("type")
            @JvmField
            var type: String? = null,
            @SerializedName("barcode")
            @JvmField
            var barcode: String? = null
        ) : Serializable {
            /**
             * Pins the serialization id, so stored AddedValue objects stay readable after
             * compatible field changes. The other Serializable classes here declare none, so the
             * JVM derives theirs from the class structure and almost any change to it alters the
             * id. As a const in a companion object, it compiles to a private static final field on
             * AddedValue, which is where Java serialization looks for it.
             */
            companion object {
                private const val serialVersionUID = -6265672225543930209L
            }
        }

        companion object {
            /**
             * Returns the ticket ids of tickets whose mEventId equals eventId, ignoring case, kept
             * in list order. A null list gives an empty list. mapNotNull drops tickets whose
             * mTicketId is null, and duplicate ids are kept. Kotlin's nullable equals treats null
             * as equal to null, so a null eventId selects tickets whose mEventId is also null.
             * Example: eventId "ab12" over tickets (AB12, t1), (ab12, null), (cd34, t3) gives
             * [t1].
             */
            fun getTicketIdsWithSameEventId(eventId: String?, tickets: List<EventTicket>?): List<String> {
                return tickets?.filter { it.mEventId.equals(eventId, ignoreCase = true) }?.mapNotNull { it.mTicketId }
                    ?: emptyList()
            }
        }
    }

}
