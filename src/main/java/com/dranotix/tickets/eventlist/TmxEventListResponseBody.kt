/*
 * Maps the JSON body of an event-list response onto Kotlin objects through Gson. fromJson parses a
 * whole string into the top-level body, and its "events" array becomes TmEvent objects that nest
 * dates, images, venue, host orders, links, branding and other blocks. Each JSON key is bound to a
 * field by its @SerializedName, and a field without one is matched by its own Kotlin name.
 * Accessors turn a missing list into an empty one and a missing permission string into true. The
 * nested types implement Serializable with pinned serialVersionUID values.
 */
package com.dranotix.tickets.eventlist

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import java.io.Serializable

/**
 * Top-level body. Unlike its nested types, it does not implement Serializable. Every property is
 * nullable and defaults to null, so any key absent from the JSON leaves its property null.
 */
data class TmxEventListResponseBody(
    @SerializedName("_links") var mLink: Link? = null,
    @SerializedName("events") var mEvents: List<TmEvent>? = null,
    @SerializedName("alert_messages") var alertMessages: List<TmxAlertMessageResponseObject>? = null
) {

    /**
     * Callers read events here instead of mEvents. A body whose "events" key is missing or null
     * yields an empty list, so iterating needs no null check.
     */
    val events: List<TmEvent>
        get() = mEvents ?: emptyList()

    data class TmEvent(
        @SerializedName("event_id") @JvmField var mArchticsEventId: String? = null,
        @SerializedName("host_event_id") @JvmField var mHostEventId: String? = null,
        @SerializedName("safetix_id") @JvmField val deviceBindingId: String? = null,
        @SerializedName("unique_id") @JvmField var tapEventId: String? = null,
        @SerializedName("archtics_event_code") var mArchticsEventCode: String? = null,
        @SerializedName("description") var mDescription: String? = null,
        @SerializedName("event_code") @JvmField var mEventCode: String? = null,
        @SerializedName("event_type_name") var mEventTypeName: String? = null,
        @SerializedName("name") var mName: String? = null,
        @SerializedName("host_order_ids") @JvmField var mHostOrderIds: List<String>? = null,
        @SerializedName("host_orders") @JvmField var mHostOrders: List<HostOrder>? = null,
        @SerializedName("past_event") val mPastEvent: Boolean = false,
        @SerializedName("hostOrderModel") var mHostOrderModel: String? = null,
        @SerializedName("_large") var mLarge: String? = null,
        @SerializedName("_links") var mLink: Link? = null,
        @SerializedName("event_date") @JvmField var mEventDate: EventDate? = null,
        @SerializedName("event_image") var mEventImage: EventImage? = null,
        @SerializedName("venue") var mVenue: Venue? = null,
        @SerializedName("attraction") @JvmField var mAttraction: Attraction? = null,

        @SerializedName("event_status") @JvmField var mEventStatus: String? = null,
        @SerializedName("third_party_resale") @JvmField var mThirdPartyResale: Boolean = false,

        @SerializedName("f2f_exchange_enabled") var mF2FExchangeEnabled: Boolean = false,
        @SerializedName("series_master") var seriesMaster: Boolean = false,
        @SerializedName("series_child") var seriesChild: Boolean = false,

        @SerializedName("count_ticket") @JvmField var mTicketCount: Int = 0,
        @SerializedName("ticket_count") var mTicketCountForInAppTransfer: Int = 0,
        @SerializedName("count_transfer") @JvmField var mTransferCount: Int = 0,
        @SerializedName("count_resale_sold") @JvmField var mResaleSoldCount: Int = 0,
        @SerializedName("count_transfer-complete") @JvmField var mTransferCompleteCount: Int = 0,
        @JvmField var mTransferSentCount: Int = 0,
        @SerializedName("count_resale") @JvmField var mResaleCount: Int = 0,
        @SerializedName("last_update") @JvmField var lastUpdate: Long = 0L,
        @SerializedName("canBeTransfered") var canBeTransfered: String? = null,
        @SerializedName("canBeSold") var canBeSold: String? = null,
        @SerializedName("streaming_event") var streamingEvent: Boolean = false,

        // branding
        @SerializedName("promoter_branding") @JvmField var mPromoterBranding: PromoterBranding? = null,
        @SerializedName("health_check") @JvmField var mHealthCheck: HealthCheck? = null,
        @SerializedName("use_tmtt") @JvmField var useTmtt: Boolean = false,

        @SerializedName("ticket_management") @JvmField var ticketManagement: TicketManagement? = null,
        @SerializedName("sportxr_event") @JvmField var isSportXREvent : Boolean = false,
        @SerializedName("change_status") var mChangeStatus: String? = null,
        private val archticsEventId: String? = null,
        @JvmField var mColor: String? = null,
        @JvmField var eventId: String? = null,
        @JvmField var hasAddToPhoneBannerShown: Boolean = false,
        @SerializedName("is_large") var isLarge: Boolean = false,
        @SerializedName("ret_enabled") var retEnabled: Boolean = false,
        @SerializedName("event_source") var source: EventSource? = null,
        @SerializedName("host_event") var hostEvent: Boolean = false,
        @SerializedName("orders_api") var ordersApi: Boolean = false,
        @SerializedName("disable_add_on") var disableAddOn: Boolean = true
    ) : Serializable {

        // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
        // toString and the copy parameters. A copy rebuilds it from the copied source through the
        // init block. A "member_id_filter" key in the JSON maps onto it as well.
        @SerializedName("member_id_filter")
        @JvmField
        var memberIdFilter: String

        // The member id filter is derived from the event source.
        init{
            // Computed once, when the object is constructed, from the source value at that moment,
            // and changing source later does not update it. HOST, ARCHTICS and SPORTXR all map to
            // MEMBER_ID_FOR_HOST and MICROFLEX maps to MEMBER_ID_FOR_MFX. A null source, or any
            // other value, falls through to the empty string.
            memberIdFilter = when (source) {
                EventSource.HOST -> MEMBER_ID_FOR_HOST
                EventSource.ARCHTICS -> MEMBER_ID_FOR_HOST
                EventSource.SPORTXR -> MEMBER_ID_FOR_HOST
                EventSource.MICROFLEX -> MEMBER_ID_FOR_MFX
                else -> ""
            }
        }

        // These explicit accessors expose fields under names without the m prefix. The ones that
        // read @JvmField fields cannot clash with generated getters, because @JvmField properties
        // get none.
        fun getHostEventId(): String? {
            return mHostEventId
        }

        fun getArchticsEventId(): String? {
            return mArchticsEventId
        }

        fun getTapEventId(): String? {
            return tapEventId
        }

        fun getHostOrders(): List<HostOrder>? {
            return mHostOrders
        }

        fun getVenue(): Venue? {
            return mVenue
        }

        // lastUpdate is a public @JvmField, so this setter and direct writes to the field reach
        // the same storage. Nothing else is updated.
        fun setLastUpdate(lastUpdate: Long) {
            this.lastUpdate = lastUpdate
        }

        // mPastEvent is a val, so this flag is set only at construction or by parsing, and no
        // setter exists for it.
        fun isPastEvent(): Boolean {
            return mPastEvent
        }

        fun getEventName(): String? {
            return mName
        }

        fun getEventCode(): String? {
            return mEventCode
        }

        fun getEventDate(): EventDate? {
            return mEventDate
        }

        fun getEventImage(): EventImage? {
            return mEventImage
        }

        // Returns the raw host order id strings, or an empty list when "host_order_ids" was absent
        // or null. Unlike getHostOrders, it never returns null.
        fun getEventOrderIds(): List<String> {
            return mHostOrderIds ?: emptyList()
        }

        fun getTicketCount(): Int {
            return mTicketCount
        }

        // The count setters overwrite the parsed value in place. Because these counts are
        // constructor properties, the event's data-class equality and hash change with them.
        fun setTicketCount(ticketCount: Int) {
            mTicketCount = ticketCount
        }

        // Backed by the separate "ticket_count" key, not "count_ticket", so it can differ from
        // getTicketCount.
        fun getTicketCountForInAppTransfer(): Int {
            return mTicketCountForInAppTransfer
        }

        fun getTransferCount(): Int {
            return mTransferCount
        }

        fun setTransferCount(transferCount: Int) {
            mTransferCount = transferCount
        }

        fun getEventStatus(): String? {
            return mEventStatus
        }

        fun getResaleSoldCount(): Int {
            return mResaleSoldCount
        }

        fun setResaleSoldCount(resaleSoldCount: Int) {
            mResaleSoldCount = resaleSoldCount
        }

        fun getTransferCompleteCount(): Int {
            return mTransferCompleteCount
        }

        fun setTransferCompleteCount(transferCompleteCount: Int) {
            mTransferCompleteCount = transferCompleteCount
        }

        // mTransferSentCount has no serialized name, so it is filled only from a JSON key spelled
        // exactly mTransferSentCount or through the setter below. Otherwise it stays 0.
        fun getTransferSentCount(): Int {
            return mTransferSentCount
        }

        fun setTransferSentCount(transferSentCount: Int) {
            mTransferSentCount = transferSentCount
        }

        fun getResaleCount(): Int {
            return mResaleCount
        }

        fun setResaleCount(resaleCount: Int) {
            mResaleCount = resaleCount
        }

        fun isSeriesChild(): Boolean {
            return seriesChild
        }

        fun isF2FExchangeEnabled(): Boolean {
            return mF2FExchangeEnabled
        }

        fun isStreamingEvent(): Boolean {
            return streamingEvent
        }


        // Interprets the string field "canBeTransfered". Null or "" means allowed, so the result
        // is true. Any other text goes through String.toBoolean, which is true only for "true" in
        // any letter case: "TRUE" gives true, while "yes" or "1" give false. Inside the body, the
        // bare name refers to the property, not to this function.
        fun canBeTransfered(): Boolean {
            return if (!canBeTransfered.isNullOrEmpty()) {
                canBeTransfered.toBoolean()
            } else {
                true
            }
        }

        // Follows the same rule as canBeTransfered, applied to "canBeSold". A missing or empty
        // value allows sale, "false" forbids it, and any text other than a case-insensitive
        // "true", such as "no", also forbids it.
        fun canBeSold(): Boolean {
            return if (!canBeSold.isNullOrEmpty()) {
                canBeSold.toBoolean()
            } else {
                true
            }
        }

        companion object {
            /**
             * A const in a companion compiles to a static field of the enclosing class, and Java
             * serialization reads that field as the class version. Changing the number makes
             * streams written with the old value fail to deserialize into this class.
             */
            private const val serialVersionUID = 483512842904272L
        }
    }

    data class Attraction(
        @SerializedName("name") @JvmField var mName: String? = null,
        @SerializedName("type") var mType: String? = null,
        @SerializedName("id") @JvmField var mId: String? = null,
        @SerializedName("test") var mTest: Boolean = false,
        @SerializedName("url") var mUrl: String? = null,
        @SerializedName("locale") var mLocale: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 483512842903216433L
        }
    }

    /**
     * Date and time values are kept as the raw strings sent, and nothing here parses or validates
     * them. mDisplayDateTime defaults to "" rather than null, but an explicit JSON null still sets
     * it to null.
     */
    data class EventDate(
        @SerializedName("multi_day") @JvmField  var mIsMultiDayEvent: Boolean = false,
        @SerializedName("datetime") @JvmField var mDateTime: String? = null,
        @SerializedName("endDatetime") @JvmField var mEndDateTime: String? = null,
        @SerializedName("date") @JvmField var mDate: String? = null,
        @SerializedName("endDate") @JvmField var mEndDate: String? = null,
        @SerializedName("time") @JvmField var mTime: String? = null,
        @SerializedName("endTime") @JvmField var mEndTime: String? = null,
        @SerializedName("has_date_override")  @JvmField var mHasDateOverride: Boolean = false,
        @SerializedName("has_time_override") @JvmField var mHasTimeOverride: Boolean = false,
        @SerializedName("duration") @JvmField var mDuration: Long = 0,
        @SerializedName("timezone") @JvmField var mTimeZone: String? = null,
        @SerializedName("status") @JvmField var mStatus: String? = null,
        @SerializedName("datetime_utc") @JvmField var mDateTimeUtc: String? = null,
        @SerializedName("endDatetime_utc") @JvmField var mEndDatetimeUtc: String? = null,
        @SerializedName("datetime_offset") @JvmField var mDateTimeOffset: String? = null,
        @SerializedName("endDatetime_offset") @JvmField var mEndDateTimeOffset: String? = null,
        @SerializedName("endApproximate") @JvmField var endApproximate: Boolean = false,
        @SerializedName("date_override_text") @JvmField var mDateOverrideText: String? = null,
        @SerializedName("time_override_text") @JvmField var mTimeOverrideText: String? = null,
        @SerializedName("display_datetime") @JvmField var mDisplayDateTime: String? = ""
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 483512842904275L
        }
    }

    /**
     * A missing height or width reads as 0. The image address comes from the key "url" and is
     * stored as eventImageUrl.
     */
    data class EventImage(
        @SerializedName("height") var mHeight:Int=0,
        @SerializedName("width") var mWidth:Int=0,
        @SerializedName("image_id") var mImageId: String? = null,
        @SerializedName("name") var mName: String? = null,
        @SerializedName("url") var eventImageUrl: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 483512842904276L
        }
    }

    /**
     * Several id forms of one order are kept side by side: plain, display, legacy and encoded.
     * Nothing here picks between them, and each may be null on its own.
     */
    data class HostOrder(
        @SerializedName("order_id") @JvmField var mOrderId: String? = null,
        @SerializedName("display_order_id") @JvmField var mDisplayOrderId: String? = null,
        @SerializedName("legacy_order_id") @JvmField var mLegacyOrderId: String? = null,
        @SerializedName("encoded_order_id") @JvmField var mEncodedOrderId: String? = null,
        @SerializedName("order_status") var mOrderStatus: String? = null,
        @SerializedName("order_number") var mOrderNumber: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 4835128422848216433L
        }
    }

    /**
     * Models the nested "_links" → "self" → "href" object. The same type serves both the body's
     * "_links" and each event's "_links".
     */
    data class Link(
        @SerializedName("self") var mSelf: Self? = null
    ) : Serializable {

        data class Self(
            @SerializedName("href") var mHref: String? = null
        ) : Serializable {
            companion object {
                private const val serialVersionUID = 483512842904274L
            }
        }

        companion object {
            private const val serialVersionUID = 483512842904273L
        }
    }


    /**
     * Filled from the event's "promoter_branding" object. Each logo URL and the colour stay null
     * when not sent, and no format is checked.
     */
    data class PromoterBranding(
        @SerializedName("branded_logo_url_1") @JvmField var brandedUrl1: String? = null,
        @SerializedName("branded_logo_url_2") @JvmField var brandedUrl2: String? = null,
        @SerializedName("branded_logo_url_3") @JvmField var brandedUrl3: String? = null,
        @SerializedName("color") @JvmField var color: String? = null,
    ) : Serializable

    {
        companion object {
            private const val serialVersionUID = 483512842904280L
        }
    }


    /**
     * Filled from the event's "health_check" object. Every field is an optional string that stays
     * null when its key is absent.
     */
    data class HealthCheck(
        @SerializedName("provider") @JvmField var mProvider: String? = null,
        @SerializedName("small_icon") @JvmField var mSmallIcon: String? = null,
        @SerializedName("large_icon") @JvmField var mLargeIcon: String? = null,
        @SerializedName("summary") @JvmField var mSummary: String? = null,
        @SerializedName("description") @JvmField var mDescription: String? = null,
        @SerializedName("learn_more_url") @JvmField var mLearnMoreUrl: String? = null
    ) : Serializable {

        companion object {
            private const val serialVersionUID = 483512842904281L
        }
    }


    /**
     * The non-null defaults apply only inside a present object. A missing "ticket_management"
     * leaves the event's ticketManagement null, while an object without "url" or "enabled" gives
     * manageUrl "" and manageEnabled false.
     */
    data class TicketManagement(
        @SerializedName("url") @JvmField var manageUrl: String = "",
        @SerializedName("enabled") @JvmField var manageEnabled: Boolean = false
    ) : Serializable {

        companion object {
            private const val serialVersionUID = 483512842904282L
        }
    }

    /**
     * Venue block of an event. Its timezone is stored separately from EventDate.mTimeZone, and
     * nothing here compares the two.
     */
    data class Venue(

        @SerializedName("name") var venueName: String? = null,
        @SerializedName("timezone") @JvmField var mTimeZone: String? = null,
        @SerializedName("venue_id") var venueId: String? = null,
        @SerializedName("address") var address: Address? = null,
        @SerializedName("geolocation") var geoLocation: GeoLocation? = null
    ) : Serializable {

        /**
         * Computed from the current address on each read. A null address
         * gives "". Null parts are joined as the text "null": city "Austin", region null and
         * country "US" give "Austin null US".
         */
        val venueAddress: String
            get() = address?.let { listOf(it.mCity, it.mRegion, it.country).joinToString(" ") } ?: ""

        /**
         * Postal parts of the venue. Only city, region and country feed venueAddress; line1 and
         * postalCode are not part of it.
         */
        data class Address(
            @SerializedName("city") var mCity: String? = null,
            @SerializedName("country") var country: String? = null,
            @SerializedName("region") var mRegion: String? = null,
            @SerializedName("line1") var line1: String? = null,
            @SerializedName("postal_code") var postalCode: String? = null

        ) : Serializable {
            companion object {
                private const val serialVersionUID = 483512842904278L
            }
        }

        /**
         * Latitude and longitude are Floats that default to 0, so a geolocation object that lacks
         * them reads as 0,0 rather than null. Altitude is kept as a string.
         */
        data class GeoLocation(
            @SerializedName("altitude") var mAltitude: String? = null,
            @SerializedName("latitude") var latitude: Float = 0f,
            @SerializedName("longitude") var longitude: Float = 0f

        ) : Serializable {
            companion object {
                private const val serialVersionUID = 483512842904279L
            }
        }

        companion object {
            private const val serialVersionUID = 483512842904277L
        }

    }

    companion object {

        private const val KEY_NAME = "name"

        /**
         * Builds a fresh default Gson on each call and parses the whole string into the body. Gson
         * returns null for a null or empty input, and it throws on malformed JSON rather than
         * returning null.
         */
        @JvmStatic
        fun fromJson(
            response: String?
        ): TmxEventListResponseBody? {
            return GsonBuilder().create().fromJson(
                response,
                TmxEventListResponseBody::class.java
            )
        }

        /**
         * These filter values are assigned by TmEvent's init block. Changing either one changes
         * memberIdFilter for every event constructed afterwards.
         */
        const val MEMBER_ID_FOR_MFX: String = "*MICROFLEX*"

        const val MEMBER_ID_FOR_HOST: String = "*HOST*"
    }
}
