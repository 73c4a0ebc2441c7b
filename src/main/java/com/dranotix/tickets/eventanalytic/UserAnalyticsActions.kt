/*
 * Defines the fixed string names that label user analytics actions and the keys for the values
 * attached to them. Action pairs each constant with an action name string, and ActionData pairs
 * each constant with a key string. Code that publishes or receives these events works with the
 * strings, so the strings, not the constant names, are what must stay stable.
 */
package com.dranotix.tickets.eventanalytic

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class UserAnalyticsActions {

    /**
     * Each actionName is a full dotted string under one shared prefix; actionName is what a
     * receiver compares, so two constants with the same string could not be told apart.
     */
    enum class Action(val actionName: String) {
        ACTION_MYTICKETSCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.MYTICKETSCREENSHOWED"),
        ACTION_MANAGETICKETSCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.MANAGETICKETSCREENSHOWED"),
        ACTION_ADDPAYMENTINFOSCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.ADDPAYMENTINFOSCREENSHOWED"),
        ACTION_REVIEWPOSTINGSCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.REVIEWPOSTINGSCREENSHOWED"),
        ACTION_POSTINGCONFIRMATIONSCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.POSTINGCONFIRMATIONSCREENSHOWED"),
        ACTION_CANCELPOSTINGSCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.CANCELPOSTINGSCREENSHOWED"),
        ACTION_CANCELPOSTINGCONFIRMSCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.CANCELPOSTINGCONFIRMSCREENSHOWED"),
        ACTION_MYTICKETBARCODESCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED"),
        ACTION_TICKETDETAILSSCREENSHOWED("com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED"),
        /**
         * From here the suffix repeats the constant name including its ACTION_ prefix, while the
         * entries above drop that prefix, so the suffix cannot be derived from the name by one
         * rule.
         */
        ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_SHOWED("com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_SHOWED"),
        ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_DISMISSED("com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_DISMISSED"),
        ACTION_FED_LOGIN_SCREEN_DISMISSED_AFTER_SUCCESS_LOGIN_NO_LINK("com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_SCREEN_DISMISSED_AFTER_SUCCESS_LOGIN_NO_LINK"),
        ACTION_FED_LOGIN_LINK_ACCOUNTS_BUTTON_PRESSED("com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_BUTTON_PRESSED"),
        ACTION_FED_LOGIN_NO_THANKS_BUTTON_PRESSED("com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_NO_THANKS_BUTTON_PRESSED"),
        ACTION_GAME_DAY_MODAL_SHOWED("com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_MODAL_SHOWED"),
        ACTION_GAME_DAY_FLOW_ACCEPTED("com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_FLOW_ACCEPTED"),
        ACTION_GAME_DAY_FLOW_REJECTED("com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_FLOW_REJECTED"),
        ACTION_ADD_TO_WALLET_INITIATE("com.dranotix.presencesdk.eventanalytic.action.ACTION_ADD_TO_WALLET_INITIATE"),
        ACTION_HEALTH_CHECK_MORE_INFO_CLICK("com.dranotix.presencesdk.eventanalytic.action.ACTION_HEALTH_CHECK_MORE_INFO_CLICK"),
        ACTION_HEALTH_CHECK_LEARN_MORE_CLICK("com.dranotix.presencesdk.eventanalytic.action.ACTION_HEALTH_CHECK_LEARN_MORE_CLICK"),
        ACTION_HEALTH_CHECK_GOT_IT_CLICK("com.dranotix.presencesdk.eventanalytic.action.ACTION_HEALTH_CHECK_GOT_IT_CLICK"),
        /**
         * Here the suffix drops the underscores of the constant name, giving MYTICKETSHELP for
         * ACTION_MY_TICKETS_HELP.
         */
        ACTION_MY_TICKETS_HELP("com.dranotix.presencesdk.eventanalytic.action.MYTICKETSHELP"),
        ACTION_MY_TICKETS_SHARE("com.dranotix.presencesdk.eventanalytic.action.MYTICKETSSHARE"),
        ACTION_TRANSFERINITIATED("com.dranotix.presencesdk.eventanalytic.action.TRANSFERINITIATED"),
        ACTION_TRANSFERCANCELLED("com.dranotix.presencesdk.eventanalytic.action.TRANSFERCANCELLED"),
        ACTION_TRANSFERACCEPTED("com.dranotix.presencesdk.eventanalytic.action.TRANSFERACCEPTED"),
        ACTION_RESALECANCELLED("com.dranotix.presencesdk.eventanalytic.action.RESALECANCELLED");
    }

    /**
     * Lowercase snake-case key strings; anything looking up a value must use actionDataName, not
     * the enum constant's name.
     */
    enum class ActionData(val actionDataName: String) {
        EVENT_ID("event_id"),
        EVENT_NAME("event_name"),
        EVENT_DATE("event_date"),
        EVENT_IMAGE_URL("event_image_url"),
        EVENT_ORDER_ID("event_order_id"),
        VENUE_NAME("venue_name"),
        /**
         * The key string differs in spelling from the constant name, so look values up through
         * actionDataName rather than writing the key by hand.
         */
        VENUE_ID("venu_id"),
        CURRENT_TICKET_COUNT("current_ticket_count"),
        /**
         * The artist keys drop the event_ prefix that the constant names carry.
         */
        EVENT_ARTIST_NAME("artist_name"),
        EVENT_ARTIST_ID("artist_id"),
        /**
         * The transfer and resale groups split into count, value and serializable keys; nothing
         * here fixes what type is stored under each, which is left to whoever fills the data.
         */
        INITIATE_TRANSFER_TICKET_COUNT("initiate_transfer_ticket_count"),
        INITIATE_TRANSFER_TICKET_FACEVALUE("initiate_transfer_ticket_facevalue"),
        INITIATE_TRANSFER_TICKET_SERIALIZABLE("initiate_transfer_ticket_serializable"),
        CANCEL_TRANSFER_ID("cancel_transfer_id"),
        CANCEL_TRANSFER_ORDER_ID("cancel_transfer_order_id"),
        INITIATE_RESALE_TICKET_COUNT("initiate_resale_ticket_count"),
        INITIATE_RESALE_PRICE("initiate_resale_price"),
        INITIATE_RESALE_TICKET_SERIALIZABLE("initiate_resale_ticket_serializable"),
        UPDATE_RESALE_PRICE("update_resale_price"),
        UPDATE_RESALE_POSTING_ID("update_resale_posting_id"),
        RESALE_BUYER_FEES("resale_buyer_fees"),
        RESALE_ORIGINAL_FACE_VALUE("resale_original_face_value"),
        RESALE_SELLER_PAYOUT("resale_seller_payout"),
        RESALE_SELLER_FEES("resale_seller_fees"),
        CANCEL_RESALE_POSTING_ID("cancel_resale_posting_id"),
    }
}
