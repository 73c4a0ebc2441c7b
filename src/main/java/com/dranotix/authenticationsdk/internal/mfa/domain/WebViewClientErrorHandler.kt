/*
 * Turns an error payload from the web view into an MFA error type by reading the JSON "type"
 * field.
 */
package com.dranotix.authenticationsdk.internal.mfa.domain

import com.dranotix.authenticationsdk.MFAErrorType

import javax.inject.Inject

import org.json.JSONObject

class WebViewClientErrorHandler @Inject constructor() {
    fun onHandleError(errorData: String?): MFAErrorType {
        // Null, blank or unparsable input, a missing or blank type, and any unrecognised type all
        // fall back to Generic.
        errorData.takeUnless { it.isNullOrBlank() } ?: return MFAErrorType.Generic
        val json = runCatching { JSONObject(errorData) }.getOrNull() ?: return MFAErrorType.Generic
        val type = json.optString("type").takeIf { it.isNotBlank() }
        return when (type) {
            "MAX_ATTEMPTS_ERROR" -> MFAErrorType.MaxAttemptsError
            "UNAUTHORIZED_USER_ERROR" -> MFAErrorType.UnauthorizedUserError
            else -> MFAErrorType.Generic
        }
    }
}
