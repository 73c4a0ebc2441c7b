package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.external.TMAuthToken

/**
 * Provides login tokens for the supported client types.
 */
interface TokenGetter {
    /**
     * @return the token for the specified client type.
     */
    fun getToken(clientType: AuthSource): String

    /**
     * @return the TMAuthToken object for the specified client type
     */
    @Throws(InterruptedException::class)
    fun getTMAuthToken(clientType: AuthSource): TMAuthToken?
}
