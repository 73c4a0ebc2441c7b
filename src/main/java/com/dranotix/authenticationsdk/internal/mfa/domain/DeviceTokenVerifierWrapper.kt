/*
 * Contract for verifying an MFA device token. NoImplementation is an injectable default that does
 * no work and always returns false, so verification through it always counts as failed.
 */
package com.dranotix.authenticationsdk.internal.mfa.domain

import javax.inject.Inject

interface DeviceTokenVerifierWrapper {

    suspend fun getVerifiedMFAToken(apiKey: String, mfaToken: String, memberId: String): Boolean

    class NoImplementation @Inject constructor() : DeviceTokenVerifierWrapper {
        override suspend fun getVerifiedMFAToken(
            apiKey: String,
            mfaToken: String,
            memberId: String
        ): Boolean = false

    }
}
