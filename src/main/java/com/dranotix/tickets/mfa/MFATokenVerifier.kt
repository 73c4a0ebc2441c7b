/*
 * Reports whether a device verification token exists for a member, using the authentication object
 * from TicketsSDKSingleton, either through a callback bound to a lifecycle or as a suspending
 * call.
 */
package com.dranotix.tickets.mfa

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleCoroutineScope

import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class MFATokenVerifier {

    fun verify(lifecycleScope: LifecycleCoroutineScope,
               memberId: String,
               consumer: (Boolean) -> Unit) {
        // Runs once the lifecycle is at least CREATED; a missing authentication object or a null
        // or blank token yields false.
        lifecycleScope.launchWhenCreated {
            val dvt = TicketsSDKSingleton.getTMAuthentication()
                    ?.getDeviceVerificationToken(memberId)
            consumer(!dvt.isNullOrBlank())
        }
    }

    suspend fun getDVT(memberId: String): String? {
        // The lookup runs on the IO dispatcher, and the result is null when no authentication
        // object is available.
        return withContext(Dispatchers.IO) {
            TicketsSDKSingleton.getTMAuthentication()
                ?.getDeviceVerificationToken(memberId)
        }
    }
}
