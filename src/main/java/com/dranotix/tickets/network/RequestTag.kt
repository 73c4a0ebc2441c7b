/*
 * One constant per ticket network operation: events, orders, tickets, transfers, resale, invites,
 * terms of use and verification codes.
 */
package com.dranotix.tickets.network

enum class RequestTag {
    GET_ALL_EVENTS,
    GET_EVENT_ORDER,
    GET_TRANSFER_INFO,
    GET_RESELL_INFO,
    GET_ALL_TICKETS,
    POST_DELIVERY_TICKETS,
    CANCEL_RESELL,
    START_TRANSFER,
    CANCEL_TRANSFER,
    LOAD_INVITES,
    GET_TERMS_OF_USE,
    ACCEPT_TERMS_OF_USE,
    RESEND_VERIFICATION_CODE,
    SUBMIT_VERIFICATION_CODE
}
