/*
 * Holds three access token strings, each empty unless supplied.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

data class AccessTokens(
    val archticsAccessToken: String = "",
    val hostAccessToken: String = "",
    val mfxAccessToken: String = ""
)
