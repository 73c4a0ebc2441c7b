/*
 * An immutable holder for three nullable strings and the doNotSell flag.
 */
package com.dranotix.authenticationsdk.internal.external

data class TMAuthToken(
    val accessToken: String?,
    val idToken: String?,
    val hmacUserId: String?,
    val doNotSell: Boolean,
)
