/*
 * Signs in with email and password on the IO dispatcher. The input is checked locally, a valid
 * pair is sent to FederatedLoginRepository for the ARCHTICS source, and any token obtained is
 * stored through AuthDataSaver before it is returned.
 */
package com.dranotix.authenticationsdk.internal.federated.domain

import android.util.Patterns
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.federated.data.FederatedLoginRepository
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FederatedTokenFetcher @Inject constructor(
    private val repository: FederatedLoginRepository,
    private val authDataSaver: AuthDataSaver
) {
    suspend fun fetchToken(email: String, password: String): AuthToken? = withContext(Dispatchers.IO) {
        // Blank fields, or an address that fails Android's EMAIL_ADDRESS pattern, give null
        // without a network call; for example, "user@" stops here.
        val accessTokenFetched = when {
            email.isBlank() || password.isBlank() -> null
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> null
            else -> {

                repository.fetchToken(
                    email,
                    password,
                    AuthSource.ARCHTICS
                )
            }
        }
        // The save runs only for a non-null token, so a failed login leaves the stored data
        // unchanged.
        accessTokenFetched?.let {
            authDataSaver.save(AuthSource.ARCHTICS, it)
        }
        accessTokenFetched
    }
}
