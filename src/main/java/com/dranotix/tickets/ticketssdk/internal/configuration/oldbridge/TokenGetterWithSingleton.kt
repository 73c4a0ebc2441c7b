/*
 * Exposes the authentication held by TicketsSDKSingleton through the blocking TokenGetter
 * interface by wrapping each suspending lookup in runBlocking.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.external.TMAuthToken
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import kotlinx.coroutines.runBlocking

/**
 * Simple implementation of TokenGetter that uses the authentication
 * instance held by TicketsSDKSingleton.
 */
class TokenGetterWithSingleton : TokenGetter {
    override fun getToken(clientType: AuthSource): String {
        // runBlocking holds the calling thread until the lookup completes.
        return runBlocking {
            // If no authentication instance exists or it yields null, an empty string is returned
            // instead.
            TicketsSDKSingleton.getTMAuthentication()?.getToken(clientType) ?: ""
        }
    }

    @Throws(InterruptedException::class)
    override fun getTMAuthToken(clientType: AuthSource): TMAuthToken? {
        return runBlocking {
            // Unlike getToken, a missing authentication instance gives null here.
            TicketsSDKSingleton.getTMAuthentication()?.getTMAuthToken(clientType)
        }
    }
}
