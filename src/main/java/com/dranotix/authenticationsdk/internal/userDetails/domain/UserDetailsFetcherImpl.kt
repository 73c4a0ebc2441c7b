/*
 * Builds and sends a user-details request from stored credentials. On the IO dispatcher it reads
 * an access token and an HMAC id for each of HOST, ARCHTICS and MFX from AuthRepository, keyed by
 * the injected API key. Each non-null token becomes one HeaderData entry, and the list goes to
 * UserDetailsRepository.fetchDetails, whose result is returned. If no token is usable, it returns
 * an Error without calling the repository.
 */
package com.dranotix.authenticationsdk.internal.userDetails.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.Error
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserDetailsFetcherImpl @Inject constructor(
    private val userDetailsRepository: UserDetailsRepository,
    private val authRepository: AuthRepository,
    @Qualifiers.ApiKey private val apiKey: String
) : UserDetailsFetcher {

    /**
     * withContext runs the credential reads and the repository call on Dispatchers.IO; the
     * return@withContext below ends this block, and so the whole function, early.
     */
    override suspend fun fetch(memberId: String): Either<Error, TMMemberInfo> =
        withContext(Dispatchers.IO) {
            // All six reads happen before any check, so each one is made even when the tokens turn
            // out to be missing; the HMAC ids are never checked and may be null.
            val hostToken =
                authRepository.getAuthData(
                    apiKey,
                    AuthSource.HOST,
                    AuthRepository.AuthType.ACCESS_TOKEN
                )

            val hostHmacId =
                authRepository.getAuthData(
                    apiKey,
                    AuthSource.HOST,
                    AuthRepository.AuthType.HMAC_ID
                )

            val archticsToken =
                authRepository.getAuthData(
                    apiKey,
                    AuthSource.ARCHTICS,
                    AuthRepository.AuthType.ACCESS_TOKEN
                )

            val archticsHmacId =
                authRepository.getAuthData(
                    apiKey,
                    AuthSource.ARCHTICS,
                    AuthRepository.AuthType.HMAC_ID
                )

            val mfxToken =
                authRepository.getAuthData(
                    apiKey,
                    AuthSource.MFX,
                    AuthRepository.AuthType.ACCESS_TOKEN
                )

            val mfxHmacId =
                authRepository.getAuthData(
                    apiKey,
                    AuthSource.MFX,
                    AuthRepository.AuthType.HMAC_ID
                )

            // no usable access token for any backend
            if (hostToken.isNullOrBlank() && mfxToken.isNullOrBlank() && archticsToken.isNullOrBlank()) {
                return@withContext Either.Error(Error())
            }

            // Entries are added in the fixed order HOST, ARCHTICS, MICROFLEX; with host and MFX
            // tokens present but no Archtics token, the list holds two entries, HOST then
            // MICROFLEX.
            val headers = mutableListOf<UserDetailsRepository.HeaderData>()

            // Only null is skipped here; each non-null token adds an entry paired with its HMAC
            // id, which may be null.
            hostToken?.let { token ->
                headers.add(
                    UserDetailsRepository.HeaderData(
                        UserDetailsRepository.HeaderData.BackendType.HOST, mutableMapOf(
                            Pair("Access-Token-Host", token)
                        ), hostHmacId
                    )
                )
            }

            archticsToken?.let { token ->
                val archticsHeaders = hashMapOf(Pair("Access-Token-Archtics", token))

                if (memberId.isNotEmpty()) {
                    // add member id to the Archtics headers when one is given
                    archticsHeaders["member-id"] = memberId
                }
                headers.add(
                    UserDetailsRepository.HeaderData(
                        UserDetailsRepository.HeaderData.BackendType.ARCHTICS, archticsHeaders, archticsHmacId
                    )
                )
            }

            mfxToken?.let { token ->
                headers.add(
                    UserDetailsRepository.HeaderData(
                        UserDetailsRepository.HeaderData.BackendType.MICROFLEX, mutableMapOf(
                            Pair("Access-Token-MFX", token)
                        ), mfxHmacId
                    )
                )
            }

            // The repository's Either, success or error, is passed straight back with no mapping
            // here.
            userDetailsRepository.fetchDetails(headers)
        }
}
