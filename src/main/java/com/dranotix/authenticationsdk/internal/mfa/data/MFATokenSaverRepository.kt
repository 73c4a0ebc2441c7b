/*
 * Stores a device-verified MFA token through AuthRepository, keyed by the API consumer key. It
 * logs an info line before each save.
 */
package com.dranotix.authenticationsdk.internal.mfa.data

import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository

import javax.inject.Inject

import timber.log.Timber

interface MFATokenSaverRepository {

    suspend fun saveToken(token: String)

    class Impl @Inject constructor(
        private val authRepository: AuthRepository,
        @Qualifiers.ApiKey private val consumerKey: String,
    ) : MFATokenSaverRepository {
        override suspend fun saveToken(token: String) {
            // Only the event is logged, never the token value.
            Timber.i("DVT saved")
            authRepository.saveDeviceVerifiedMFAToken(consumerKey, token)
        }
    }
}
