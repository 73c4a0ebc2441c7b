/*
 * Refreshes the ARCHTICS token through FederatedRefreshRepository and, on success, saves the new
 * token through AuthDataSaver before returning it. A null from the repository skips the save and
 * is returned as it is.
 */
package com.dranotix.authenticationsdk.internal.federated.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.federated.data.FederatedRefreshRepository
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import javax.inject.Inject

internal class FederatedTokenRefresh @Inject constructor(
    private val federatedRefreshRepository: FederatedRefreshRepository,
    private val authDataSaver: AuthDataSaver
) {
    suspend fun refresh(
        teamConsumerSecret: String,
        teamConsumerKey: String
    ): AuthToken? {
        // The save finishes before the caller receives the token, so the stored data already
        // matches the returned value.
        return federatedRefreshRepository.refreshToken(
            teamConsumerSecret,
            teamConsumerKey
        )?.also {
            authDataSaver.save(AuthSource.ARCHTICS, it)
        }
    }
}
