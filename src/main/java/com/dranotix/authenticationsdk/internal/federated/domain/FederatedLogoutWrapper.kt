/*
 * Logs out of the federated source by deleting the stored ARCHTICS auth data through
 * AuthDataDeleter.
 */
package com.dranotix.authenticationsdk.internal.federated.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataDeleter
import com.dranotix.authenticationsdk.internal.login.domain.LogoutWrapper
import javax.inject.Inject

internal class FederatedLogoutWrapper @Inject constructor(
    private val authDataDeleter: AuthDataDeleter
) : LogoutWrapper {
    /**
     * Returns true once delete returns. If delete throws, the exception propagates to the caller
     * instead.
     */
    override suspend fun logout(configuration: TMApigeeConfig): Boolean {
        authDataDeleter.delete(AuthSource.ARCHTICS)
        return true
    }
}
