/*
 * Checks an MFA token through the verification repository and, when the check fails, clears the
 * stored device-verified MFA token for that API key.
 */
package com.dranotix.authenticationsdk.internal.mfa.domain

import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.mfa.data.MFAVerificationRepository

import javax.inject.Inject

internal class MFATokenVerifier @Inject constructor(
    private val verificationRepository: MFAVerificationRepository,
    private val authRepository: AuthRepository,
) {
    suspend fun verifyMFAToken(
        apiKey: String,
        mfaToken: String,
        memberId: String,
    ): Boolean {
        return verificationRepository
            .verifyMFAToken(apiKey, mfaToken, memberId)
            .also {
                // Only a false result clears the saved token; a true result leaves it untouched.
                if (!it) {
                    authRepository.saveDeviceVerifiedMFAToken(apiKey, null)
                }
            }
    }
}
