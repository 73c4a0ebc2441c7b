/*
 * String key constants reached through the companion object, each value equal to its own name.
 */
package com.dranotix.authenticationsdk

internal class Constants {
    companion object {
        internal const val MFA_ERROR = "MFA_ERROR"
        internal const val ERROR_MESSAGE = "ERROR_MESSAGE"
        internal const val ACCESS_TOKEN_DATA = "ACCESS_TOKEN_DATA"
        const val DEVICE_VERIFIED_TOKEN = "DEVICE_VERIFIED_TOKEN"
    }
}
