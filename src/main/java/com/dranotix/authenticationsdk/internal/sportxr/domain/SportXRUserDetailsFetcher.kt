/*
 * Fetches member details for SportXR. The stored SportXR access token is read from AuthRepository
 * under the API key, wrapped in SPORTXR header data and passed to UserDetailsRepository. The whole
 * lookup, including the token read, runs on the IO dispatcher.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.Error
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsRepository
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcher
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class SportXRUserDetailsFetcher @Inject constructor(
    private val userDetailsRepository: UserDetailsRepository,
    private val authRepository: AuthRepository,
    @Qualifiers.ApiKey private val apiKey: String
): UserDetailsFetcher {
    override suspend fun fetch(memberId: String): Either<Error, TMMemberInfo> {
        return withContext(Dispatchers.IO) {
            val accessToken = authRepository.getAuthData(
                apiKey = apiKey,
                source = AuthSource.SPORTXR,
                authType = AuthRepository.AuthType.ACCESS_TOKEN
            )

            // The token goes in the extra header access-token-sportxr, and no HMAC id is set for
            // this backend. The repository's result is returned straight out of withContext.
            accessToken?.also {
                val headerData = UserDetailsRepository.HeaderData(
                    backendType = UserDetailsRepository.HeaderData.BackendType.SPORTXR,
                    headersExtra = hashMapOf("access-token-sportxr" to it),
                    hMacId = null
                )
                return@withContext userDetailsRepository.fetchDetails(headers = listOf(headerData))
            }

            // Without a stored token no request is made, and a generic Error is returned.
            Timber.i("Token null")
            Either.Error(Error())
        }
    }

}
