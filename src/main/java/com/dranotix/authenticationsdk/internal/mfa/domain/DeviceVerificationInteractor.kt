/*
 * Pulls verifiedDeviceToken out of a JSON string on the IO dispatcher and returns it. It also
 * stores the value through MFATokenSaverRepository unless the flow is smart queue.
 */
package com.dranotix.authenticationsdk.internal.mfa.domain

import com.dranotix.authenticationsdk.internal.mfa.data.MFATokenSaverRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DeviceVerificationInteractor @Inject constructor(
    private val MFATokenSaverRepository: MFATokenSaverRepository
) {

    suspend fun tryToSaveDeviceVerifiedToken(token: String?, isSmartQueue: Boolean): String? {
        return withContext(Dispatchers.IO) {
            // Input that does not parse as an object, including a null token, or that lacks the
            // field ends as null. For example, {"verifiedDeviceToken":"abc"} with isSmartQueue
            // false saves and returns abc, while a blank value returns null and saves nothing.
            kotlin.runCatching { JSONObject(token ?: "") }
                .mapCatching { it.getString("verifiedDeviceToken") }
                .getOrNull()
                ?.let {
                    if (it.isBlank()) {
                        null
                    } else {
                        if (isSmartQueue) {
                            it
                        } else {
                            MFATokenSaverRepository.saveToken(it)
                            it
                        }
                    }
                }

        }
    }
}
