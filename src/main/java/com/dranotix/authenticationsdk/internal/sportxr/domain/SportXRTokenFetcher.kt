/*
 * Exchanges an authorization code for a SportXR AuthToken after checking the returned state
 * against the original one, then saves the token with AuthDataSaver. Callers pass the state and
 * code verifier kept from the request that started the flow. A null result means either the check
 * failed or the repository gave no token.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRLoginRepository
import javax.inject.Inject
import kotlin.text.isBlank

internal interface SportXRTokenFetcher {

    suspend fun fetchToken(
        returnedState: String,
        originalState: String,
        originalCodeVerifier: String,
        code: String
    ): AuthToken?

    val repository: SportXRLoginRepository
    val authDataSaver: AuthDataSaver

    class Impl @Inject constructor(
        override val repository: SportXRLoginRepository,
        override val authDataSaver: AuthDataSaver
    ) : SportXRTokenFetcher {

        override suspend fun fetchToken(
            returnedState: String,
            originalState: String,
            originalCodeVerifier: String,
            code: String
        ): AuthToken? {
            return when {
                // A blank original state or any mismatch ends here with no network call. For
                // example, original "abc" and returned "abd" give null.
                originalState.isBlank() || returnedState != originalState -> null
                else -> {
                    val token = repository.fetchToken(
                        code = code,
                        codeVerifier = originalCodeVerifier
                    )

                    // Only a non-null token is saved, under AuthSource.SPORTXR, and that same
                    // token is returned to the caller.
                    token?.also {
                        authDataSaver.save(
                            source = AuthSource.SPORTXR,
                            authToken = it
                        )
                    }
                }
            }
        }
    }
}
