/*
 * Collects preference keys, cache and serialized file names, request parameter names, HTTP header
 * names and server status strings in one singleton, so each value is spelled in only one place.
 * Most members are compile-time constants that are copied into each place that uses them. The
 * @JvmField vars and the three date formats are different: each is a single process-wide instance
 * that every caller shares, so assigning one of the vars changes what every later reader sees. The
 * nested objects only group names; none of them hold other state or need any call order.
 */
package com.dranotix.tickets

import android.annotation.SuppressLint
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.UUID

/**
 * The lint check is suppressed because each format is built without an explicit Locale, so parsing
 * and formatting follow the device's default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
object TmxConstants {
    const val LOGIN_LANDING_PAGE_NAME_AND_VERSION = "LOGIN_LANDING_PAGE_NAME_AND_VERSION"
    /**
     * The T is quoted so it is printed as a literal letter rather than read as a pattern letter,
     * and HH runs from 00 to 23, so 2 PM is written as 14; the pattern has no zone or fraction of
     * a second.
     */
    @JvmField
    val DATE_TIME_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    /**
     * Parsing with this date-only pattern gives midnight of that day in the default time zone.
     */
    @JvmField
    val DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Parsing with this time-only pattern leaves the date fields at the epoch day in the default
     * time zone.
     */
    @JvmField
    val TIME_FORMAT: DateFormat = SimpleDateFormat("HH:mm:ss")

    /**
     * This is a var, so the time host can be replaced at runtime; by default it points at the
     * public NTP pool.
     */
    @JvmField
    var sNtpHost = "pool.ntp.org"

    @JvmField
    var sForceTmApp = false

    /**
     * Like sForceTmApp, this is a shared mutable flag that defaults to false.
     */
    @JvmField
    var sForceFlashSeats = false
    @JvmField
    var sForceUps = false

    /* PSDK things */
    const val PSDK_SHARED_PREF_SECRET = "psdk_shared_preferences_secret"
    const val PSDK_SHARED_PREF_PASS_TUTORIAL_VIEWED = "psdk_shared_preferences_pass_tutorial_viewed"
    const val PSDK_SHARED_PREF_PDF_DIALOG_NEED_TO_SHOW = "psdk_shared_preferences_pdf_dialog_need_to_show"
    const val PSDK_SHARED_TRANSER_POPUP_NEED_TO_SHOW = "psdk_shared_transfer_popup_need_to_show"

    /**
     * This is the file name, not a key; the PSDK_SHARED_ keys above are key strings.
     */
    const val PSDK_SHARED_PREFERENCES_FILE = "psdk_shared_preferences_file"

    const val PSDK_CACHE_FOLDER = "presence_sdk_cache"
    const val PSDK_CACHE_VERSION = "psdk_cache_version"

    const val TMX_ALERT_MESSAGE_EVENTLIST_FILENAME = "alert_message_event_view.dat"
    /**
     * The %s must be filled through String.format before use; for example, formatting with 42
     * gives alert_message_ticket_view_42.dat, which is one file per value.
     */
    const val TMX_ALERT_MESSAGE_TICKET_FILENAME = "alert_message_ticket_view_%s.dat"
    const val TMX_ALERT_MESSAGE_BARCODE_FILENAME = "alert_message_barcode_view.dat"
    const val TMX_ALERT_MESSAGE_BARCODE_SHOWN_BEFORE = "alert_message_barcode_shown_before"

    /**
     * The unit is milliseconds, so 30000 is 30 seconds.
     */
    const val DEFAULT_TMX_TIMEOUT_MS = 30000
    const val DEFAULT_TMX_MAX_RETRIES = 1
    /**
     * The serialized file names in Global and Tickets already end with this suffix, so appending
     * it to them again would double it.
     */
    const val SERIALIZED_FILE_EXTENSION = ".ser"

    object Global{
        const val TICKETS_FOR_BARCODE_VIEW_FILE_NAME = "presence_sdk_tickets_for_barcode_view.ser"
        const val VOUCHERS_FOR_BARCODE_VIEW_FILE_NAME = "presence_sdk_vouchers_for_barcode_view.ser"
        const val TICKETS_STORE_FOR_SEND_FLOW_FILE_NAME = "presence_sdk_tickets_store_for_send_flow.ser"
        const val TICKETS_STORE_FOR_RESELL_FLOW_FILE_NAME = "presence_sdk_tickets_store_for_resell_flow.ser"
        const val SELECTED_TICKETS_STORE_FOR_RESELL_FLOW_FILE_NAME = "presence_sdk_tickets_store_for_selected_ticket_in_resell_flow.ser"
        /**
         * The multiplier is 0f, and any delay multiplied by it comes to zero.
         */
        const val DEFAULT_TMX_BACKOFF_MULTIPLIER = 0f
        /**
         * These three token keys have the same strings as the Login keys, so both sets name the
         * same stored entries.
         */
        const val HOST_ACCESS_TOKEN = "host_access_token"
        const val ARCHTICS_ACCESS_TOKEN = "archtics_access_token"
        const val MFX_ACCESS_TOKEN = "mfx_access_token"
    }

    object Member {
        /*TM Member things*/
        const val UMEMBER_TOKEN = "umember_token"
        /**
         * The header names below are sent as given; header names are case-insensitive in HTTP.
         */
        const val HEADER_KEY_GET_MEMBER_AUTH_TOKEN = "X-Auth-Token"
        const val ARCHTICS_HEADER_API_KEY = "X-Api-Key"
        const val ARCHTICS_HEADER_KEY_CLIENT_ID = "X-Client"
        const val ARCHTICS_HEADER_OS_VERSION_KEY = "X-OS-Version"
        const val ARCHTICS_HEADER_OS_NAME_KEY = "X-OS-Name"
        /**
         * This is the value paired with ARCHTICS_HEADER_OS_NAME_KEY.
         */
        const val ARCHTICS_HEADER_OS_NAME_VALUE = "Android"
    }

    object Login{
        /* Login things */
        const val HOST_ACCESS_TOKEN_KEY = "host_access_token"
        const val ARCHTICS_ACCESS_TOKEN_KEY = "archtics_access_token"
        /**
         * Unlike most serialized file names here, this one has no .ser suffix.
         */
        const val APIGEE_SERIALIZED_FILE_NAME = "ApigeeConfig"
    }

    object Events {
        /**
         * This is a var rather than a const, so the file name can be reassigned at runtime, and
         * every reader after that uses the new name.
         */
        @JvmField var EVENTLIST_SER_FILENAME = "TmxEventList.ser"
        const val IS_HOST_EVENT = "is_host_event"

        object EventStatus {
            const val ONSALE = "ONSALE"
            const val OFFSALE = "OFFSALE"
            const val CANCELLED = "CANCELLED"
            const val POSTPONED = "POSTPONED"
            const val RESCHEDULED = "RESCHEDULED"
            const val ACTIVE = "ACTIVE"
        }
        /**
         * These are query parameter names, kept apart from the status values above.
         */
        const val POLLING_URL_PARAM = "pollingUrl"

        const val TICKETS_URL_PARAM_NFC_CAPABLE_DEVICE = "nfcCapableDevice"

        /**
         * The trailing [] gives an array-style parameter name, which is repeated once for each id;
         * it has the same string as Transfer.Params.ORDER_IDS.
         */
        const val TICKETS_URL_PARAM_ORDER_IDS = "orderIds[]"

        const val TICKETS_URL_PARAM_EVENT_IDS = "eventIds[]"
        const val TICKETS_URL_TAP_EVENT_IDS = "tapEventIds[]"
        const val TICKETS_URL_PARAM_TAPORDER_IDS = "tapOrderIds[]"
    }

    object Tickets {
        const val TICKET_TYPE_UPSELL = "UPSELL"
        const val TICKET_DELIVERY_TYPE_FLASH_SEAT = "FLASH"
        const val TICKET_DELIVERY_TYPE_UPS = "UPS"
        const val TICKET_DELIVERY_TYPE_THIRD_PARTY = "THIRDPARTY"
        const val TICKET_DELIVERY_TYPE_MOBILE_TRANSFER = "MOBILE_TRANSFER"
        /**
         * The compared value is WILLCALL, whatever the constant is named.
         */
        const val TICKET_DELIVERY_TYPE_SUPERBOWL = "WILLCALL"
        const val TICKET_DELIVERY_PRINT_AT_HOME = "PRINTER"
        const val TICKET_DELIVERY_PICKUP_INFO = "BOXOFFICE"
        const val TICKET_DELIVERY_CREDIT_CARD = "CREDITCARD"
        const val TICKET_DELIVERY_MAIL = "MAIL"
        const val TICKET_DELIVERY_NONE = "NONE"
        const val TICKET_DELIVERY_UNKNOWN = "UNKNOWN"
        const val TICKET_DELIVERY_STATUS_DELAYED = "DELAYED"
        // Render Type
        const val RENDER_STATUS_AVAILABLE = "AVAILABLE"
        /**
         * The value contains a space, so any comparison must match NOT AVAILABLE exactly; Resale
         * and Transfer use the same string.
         */
        const val RENDER_STATUS_NOT_AVAILABLE = "NOT AVAILABLE"
        // Intents and extras keys
        const val GOOGLE_WALLET_URL = "GOOGLE_WALLET_URL"
        const val SELECTED_EVENT_KEY = "selected_event"
        const val SELECTED_TICKETS = "selected_tickets"
        const val SEAT_TYPE_GA = "GA"
        const val TRANSFERRABLE_TICKETS = "transferrable_tickets"
        const val EVENT_TICKETS = "event_tickets"
        const val RESELLABLE_TICKETS = "resellable_tickets"
        const val CANCELLED_EVENT_TICKET = "cancelled_event_ticket"
        /**
         * This custom action string starts with the android.intent.action prefix but is not a
         * platform action.
         */
        const val JUMPTOEVENT_INTENT_ACTION = "android.intent.action.VIEW_EVENT"
        /**
         * This string equals the platform's standard view action, so it also matches intents that
         * other apps send.
         */
        const val JUMPTOORDER_INTENT_ACTION = "android.intent.action.VIEW"
        const val EXTRA_JUMPTOEVENT_SEARCH_STRING = "JUMPTOEVENT_search_string"
        const val EXTRA_JUMPTOEVENT_ID_TYPE = "JUMPTOEVENT_id_type"
        const val EXTRA_JUMPTOEVENT_ACTION_TYPE = "JUMPTOEVENT_action_type"
        /**
         * The scheme and authority are joined when a URI for this host is built.
         */
        const val JTO_URI_SCHEME = "https"
        const val JTO_URI_AUTHORITY = "www.dranotix.com"
        const val POSTING_VERIFICATION_ERROR = "customer need to link account"
        const val TMX_ALLOW_TICKETSTUB_SHARE = "allow_ticketstub_share"
        /**
         * This is a prefix, so the order id follows it directly in the same string.
         */
        const val COP_ORDER_PREFIX = "cop-order-"
        const val UPS_DEFAULT_URL = "http://wwwapps.ups.com/"
        /**
         * The file name markers come in host, archtics and mfx variants, one each for transfer and
         * posting details.
         */
        const val HOST_TRANSFER_DETAILS_FILE_NAME_MARKER = "host_transferdetails"
        const val ARCHTICS_TRANSFER_DETAILS_FILE_NAME_MARKER =
                "archtics_transferdetails"
        const val MFX_TRANSFER_DETAILS_FILE_NAME_MARKER = "mfx_transferdetails"
        const val HOST_POSTING_DETAILS_FILE_NAME_MARKER = "host_postingdetails"
        const val ARCHTICS_POSTING_DETAILS_FILE_NAME_MARKER =
                "archtics_postingdetails"
        const val MFX_POSTING_DETAILS_FILE_NAME_MARKER = "mfx_postingdetails"
        const val VOIDED_ORDER_SERIALIZED_FILE = "VOIDED_ORDERS.ser"
        const val PREFETCH_TICKETS_SERIALIZED_FILE = "prefetch_tickets.ser"

        const val TICKET_DETAILS_DIALOG_FRAGMENT_TAG = "ticket_details_dialog"

        const val IS_POSTING_FLOW = "is_posting_flow"

        const val IS_SERIES_CHILD = "is_series_child"

        const val IS_TICKETS_LOADING = "is_loading"

        const val IS_TICKETS_LOADING_ACTION = "is_loading_action"

        const val TICKET_TO_SELECT = "ticket_to_select"
        const val FILTER_SUPERBOWL_ONLY_KEY = "filter_for_superbowl_only"
        /**
         * The URL ends with a slash so a path segment can be appended directly.
         */
        const val SAVE_TO_ANDROID_PAY_URL = "https://pay.google.com/gp/v/save/"
        const val TICKET_INFOS = "ticket_infos"
        const val TICKET_INFO_POSITION_KEY = "ticket_position"
        const val TICKET_INFO_OBJECT_KEY = "ticket_info_object_key"

        object ThirdPartyTickets {
            const val FLASH_SEATS_APP_SIGNATURE = "com.flashseats.v2"
            /**
             * The URL ends with id=, so MARKET_URL + FLASH_SEATS_APP_SIGNATURE builds the full
             * store page address for that package.
             */
            const val MARKET_URL = "https://play.google.com/store/apps/details?id="

            /**
             * Besides the status values, this object also holds support URLs and an hour count.
             */
            object OrderStatus {
                const val TICKET_NOTIFICATION = "TICKET_NOTIFICATION"

                const val CONFIRMED = "CONFIRMED"

                const val COMPLETED = "COMPLETED"

                const val TICKET_NOTIFICATION_FAN_SUPPORT_US =
                        "https://help.dranotix.com/s/article/How-do-I-contact-Customer-Service?language=en_US"

                const val TICKET_NOTIFICATION_CONTACT_US_URL =
                        "http://www.dranotix.com/h/customer-service.html?tm_link=help_nav_4_contact"

                const val TICKET_NOTIFICATION_HELP_CENTER_US =
                        "https://help.dranotix.com/s/article/resale"

                const val TICKET_NOTIFICATION_CONTACT_FUN_SUPPORT_US =
                        "https://help.dranotix.com/s/article/How-do-I-contact-Customer-Service?language=en_US"

                const val TICKET_NOTIFICATION_FAN_SUPPORT_CA =
                        "https://help.ticketmaster.ca/s/article/How-do-I-contact-Customer-Service?language=fr"

                const val TICKET_NOTIFICATION_CONTACT_FUN_SUPPORT_CA =
                        "https://www.google.com/url?q=https://www.ticketmaster.ca/h/customer-service.html?tm_link%3Dhelp_nav_4_contact&sa=D&ust=1551305892589000&usg=AFQjCNF9bb_4MEXKyxj41S5LCjLS0Yq-8g"

                const val TICKET_NOTIFICATION_HELP_CENTER_CA =
                        "https://help.ticketmaster.ca/s/article/resale?language=FR"

                /**
                 * The count is in hours, so 72 hours is three days.
                 */
                const val DELIVERY_DATE_DIFF_HOURS = 72
            }
        }
    }

    object Resale {
        const val POSTING_STATUS_AVAILABLE = "AVAILABLE"
        const val POSTING_STATUS_NOT_AVAILABLE = "NOT AVAILABLE"
        /**
         * The status is spelled CANCELED with one L, and comparisons must use this spelling.
         */
        const val POSTING_STATUS_CANCELLED = "CANCELED"
        /**
         * Each PENDING status is its final status with PENDING and a space placed in front.
         */
        const val POSTING_STATUS_PENDING_CANCELLED = "PENDING CANCELED"
        const val POSTING_STATUS_POSTED = "POSTED"
        const val POSTING_STATUS_PENDING_POSTED = "PENDING POSTED"
        const val POSTING_STATUS_SOLD = "SOLD"
        const val POSTING_STATUS_PENDING_SOLD = "PENDING SOLD"
        const val POSTING_DISABLED_ON_SERVER = 32.0

        object Posting {
            const val TMX_RESALE_EVENT_ID_KEY = "event_id"
            const val TMX_RESALE_SEAT_IDS_KEY = "ticket_ids[]"
            const val TMX_RESALE_SECTION_KEY = "section"
            const val TMX_IS_RESALE_EDIT = "is_resale_edit"
            const val LISTING_PRICE = "listing_price"
            const val POSTING_PRICE = "posting_price"
            const val RESALE_TICKETS = "resale_tickets"
        }

        object Payment {
            const val BREAKDOWN_PRICE_TYPE_FACE_VALUE = "FACE_VALUE"
        }
    }

    object Transfer {
        const val NEED_TO_LINK_ACCOUNT_ERROR_CODE = 5001
        const val DETAIL_STATUS_COMPLETE = "complete"
        const val DETAIL_STATUS_PENDING = "pending"
        const val TM_ORDER_ID = "order_id"
        const val TM_TRANSFER_ID = "transfer_id"
        const val TM_EVENT_ID = "event_id"
        const val TM_EVENT_CODE = "event_code"
        const val TM_EVENT_SOURCE = "event_source"
        const val TM_ENCODE_ORDER_ID = "encode_order_id"
        const val TM_IS_STREAMING_EVENT = "is_streaming_event"
        const val KEY_TRANSFER_QUANTITY = "transfer_quantity"
        const val TRANSFER_DISABLED_ON_SERVER = 33.0
        /**
         * Render, resale and transfer all use the string AVAILABLE, so a string comparison cannot
         * tell which group a status came from.
         */
        const val STATUS_AVAILABLE = "AVAILABLE"
        const val TRANSFER_STATUS_AVAILABLE = "AVAILABLE"
        const val TRANSFER_STATUS_NOT_AVAILABLE = "NOT AVAILABLE"
        const val TRANSFER_STATUS_PENDING = "TRANSFER PENDING"
        const val TRANSFER_STATUS_COMPLETE = "TRANSFER COMPLETE"

        object Params {
            const val ORDER_ID = "orderId"
            /**
             * This is the same string as Events.TICKETS_URL_PARAM_ORDER_IDS.
             */
            const val ORDER_IDS = "orderIds[]"
            const val ENCODED_ORDER_ID = "encodedOrderId"
            const val ORDER_TOKEN = "orderToken"
            const val EVENT_ID = "eventId"
            const val EVENT_CODE = "eventCode"
            const val STREAMING_EVENT = "streamingEvent"
        }
    }

    object FragmentResult {
        /**
         * These strings are keys in the fragment result framework, so the code that sends a result
         * and the code that listens for it must use the same constant.
         */
        const val SHOW_ERROR_FRAGMENT = "show_error_fragment"
        const val RESET_EVENT_FRAGMENT = "reset_event_fragment"
    }

    object AccountDetails {
        /* Headers for Host API */
        const val HEADER_KEY_ACCESS_TOKEN_HOST = "Access-Token-Host"
        const val HEADER_KEY_EMAIL_HOST = "x-tmx-email-host"
        const val HEADER_KEY_SESSION_ID_HOST = "Session-Id-Host"
        const val HEADER_KEY_CONTENT_TYPE = "Content-Type"
        /**
         * This value is paired with HEADER_KEY_CONTENT_TYPE for JSON request bodies.
         */
        const val HEADER_VALUE_CONTENT_TYPE = "application/json"
        const val HEADER_KEY_ACCEPT = "Accept"
        const val HEADER_KEY_ACCEPT_LANGUAGE = "Accept-Language"
        const val HEADER_KEY_INTEGRATION_CLIENT = "Integration-Client"
        /**
         * The Accept value is a vendor media type with a version in it, unlike the plain JSON
         * content type.
         */
        const val HEADER_VALUE_ACCEPT = "application/vnd.amgr.v1.2+json"
        // Random session id, generated once per process
        val HEADER_VALUE_SESSION_ID_VALUE: String = UUID.randomUUID().toString()

        /* Headers for Archtics API */
        const val HEADER_VALUE_ACCEPT_LANGUAGE = "en-US;q=1.0, fr-CA;q=0.9"
        /**
         * These are further request header names, alongside Access-Token-Host and the other Host
         * headers above.
         */
        const val HEADER_KEY_MEMBER_ID = "Member-Id"
        const val HEADER_KEY_EMAIL_ARCHTICS = "x-tmx-email-archtics"
        const val HEADER_KEY_ACCESS_TOKEN_ARCHTICS = "Access-Token-Archtics"
        /**
         * The Archtics and Host member info files are stored separately, each with a .ser suffix.
         */
        const val ARCHTICS_MEMBER_INFO_SERIALIZED_FILE_NAME =
                "archtics_member_info.ser"
        const val HOST_MEMBER_INFO_SERIALIZED_FILE_NAME = "host_member_info.ser"
    }
}
