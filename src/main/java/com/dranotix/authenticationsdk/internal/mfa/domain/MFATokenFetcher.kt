/*
 * Injectable pass-through that fetches an MFA token for a language and member id, returning
 * MFATokenRepository's result unchanged.
 */
package com.dranotix.authenticationsdk.internal.mfa.domain

import com.dranotix.authenticationsdk.internal.mfa.data.MFATokenRepository
import javax.inject.Inject

internal class MFATokenFetcher @Inject constructor(
    private val repository: MFATokenRepository
) {
    suspend fun fetchToken(language: String, memberId: String) =
        repository.fetchToken(language, memberId)
}
