/*
 * Returns 64 SecureRandom bytes as unpadded, unwrapped URL-safe Base64, which is always 86
 * characters long.
 */
package com.dranotix.tickets.util

import android.util.Base64
import java.security.SecureRandom

fun generateCodeVerifier(): String {
    val secureRandom = SecureRandom()
    val bytes = ByteArray(64)
    secureRandom.nextBytes(bytes)
    return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
