/*
 * Read-only access to two nullable stored values, SID and BID.
 */
package com.dranotix.authenticationsdk.internal.userDetails.domain

interface LocalUserDetailsWrapper {
    val SID: String?
    val BID: String?
}
