/*
 * Holds shared string keys. CODE_VERIFIER here is camel-case, unlike the snake-case code_verifier
 * in RequestHeaderConstants.
 */
package com.dranotix.authenticationsdk.internal

internal class CommonConstants {
    companion object {
        const val CODE = "code"
        const val STATE = "state"
        const val CODE_VERIFIER = "codeVerifier"
        const val SEPARATOR = "://"
        const val EXTRA_API_KEY = "EXTRA_API_KEY"
        const val RETRY = "RETRY"
        const val REFRESH_TOKEN = "refresh_token"
        const val NON_SENSITIVE_USER_DETAILS = "NON_SENSITIVE_USER_DETAILS"
    }
}
