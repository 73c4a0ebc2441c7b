/*
 * Clears stored authentication data, either every AuthType for one source under the injected API
 * key, or everything the repository holds.
 */
package com.dranotix.authenticationsdk.internal.login.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository

import javax.inject.Inject

internal class AuthDataDeleter @Inject constructor(
    private val authRepository: AuthRepository,
    @Qualifiers.ApiKey private val consumerKey: String
) {
    fun delete(source: AuthSource) {
        // Loops over every AuthType value, so a type added to that enum is cleared here as well.
        AuthRepository.AuthType.values().forEach { authRepository.clearAuthData(consumerKey, source, it) }
    }

    fun deleteAll() {
        authRepository.clearAll()
    }
}
