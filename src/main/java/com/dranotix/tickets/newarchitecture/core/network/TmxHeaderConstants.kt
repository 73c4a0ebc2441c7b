/*
 * Header names and values used by buildHeaders when it sets the fixed header set on each outgoing
 * request.
 */
package com.dranotix.tickets.newarchitecture.core.network

internal const val TMX_HEADER_CONTENT_TYPE_KEY = "Content-Type"
internal const val TMX_HEADER_CONTENT_TYPE_VALUE = "application/json"
internal const val TMX_HEADER_ACCEPT_KEY = "Accept"
internal const val TMX_HEADER_ACCEPT_VALUE = "application/vnd.amgr.v1.2+json"
internal const val TMX_HEADER_ACCEPT_LANGUAGE_KEY = "Accept-Language"
/**
 * The prefix ends in "v" with no trailing space, so the formatted SDK version is appended directly
 * after it.
 */
internal const val TMX_CLIENT_HEADER_VALUE_PREFIX = "Android v"
internal const val TMX_CLIENT_HEADER_KEY = "X-Tmx-Client-SDK"
internal const val TMX_HEADER_API_KEY = "X-API-Key"
internal const val TMX_HEADER_USER_AGENT_KEY = "User-Agent"
