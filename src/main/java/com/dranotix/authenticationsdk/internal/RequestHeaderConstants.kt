/*
 * Groups the string constants used to build HTTP requests: header names, media type and charset
 * values, and form parameter names. The header names include Accept-Language, X-API-Key, the
 * x-tmx- headers and the session and token headers. HTTP treats header names case-insensitively,
 * so the mixed casing, such as x-tmx-client-id beside X-Tmx-Device-Id, does not matter to servers
 * that follow that rule.
 */
package com.dranotix.authenticationsdk.internal

/**
 * Holds the request header names and values used by the SDK.
 */
class RequestHeaderConstants {
    companion object {
        const val TEXT_PLAIN = "text/plain"
        const val APPLICATION_JSON = "application/json"
        const val ACCEPT_LANGUAGE = "Accept-Language"
        const val ACCEPT = "Accept"
        const val UTF8 = "utf-8"
        const val TMX_APP_ID = "x-tmx-app-id"
        const val API_KEY = "X-API-Key"
        /**
         * grant_type, authorization_code, redirect_uri and code_verifier are the OAuth 2.0 names
         * for a PKCE authorization-code token request. SPORTXR_CLIENT_ID uses the standard
         * client_id name.
         */
        const val AUTHORIZATION_CODE = "authorization_code"
        const val REDIRECT_URI = "redirect_uri"
        const val GRANT_TYPE = "grant_type"
        const val CODE_VERIFIER = "code_verifier"
        const val CLIENT_TYPE = "clientType"
        const val CALL_SOURCE = "callSource"
        const val DEVICE_ID = "X-Tmx-Device-Id"
        const val CLIENT_SDK = "X-Tmx-Client-SDK"
        const val CLIENT_ID = "x-tmx-client-id"
        const val PLACEMENT_ID = "x-tmx-placement-id"
        const val INTEGRATOR_ID = "x-tmx-integrator-id"
        const val SPORTXR_CLIENT_ID = "client_id"
        const val DVT_HEADER = "x-tmx-dvt"
        const val ACCESS_TOKEN_HOST = "Access-Token-Host"
        const val SESSION_ID_HOST = "Session-Id-Host"
        const val ACCESS_TOKEN_MFX = "Access-Token-MFX"
        const val ACCESS_TOKEN_ARCHTICS = "Access-Token-Archtics"
        const val SESSION_BID = "X-TM-SESSION-BID"
        const val SESSION_SID = "X-TM-SESSION-SID"
        const val ARCHITC_MEMBER_ID = "member-id"
        const val HOST_MEMBER_ID = "x-host-member-id"
        const val ACCESS_TOKEN_SPORTXR = "access-token-sportxr"
        const val SERVICE = "x-tmx-Service"
    }
}
