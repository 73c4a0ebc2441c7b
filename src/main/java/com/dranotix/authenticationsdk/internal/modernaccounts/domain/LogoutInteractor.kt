/*
 * Logs a user out of one modern-accounts source by reading that source's stored access token and
 * passing it to ModernAccountsLogoutRepository.logout, together with a fixed source label, the
 * caller's language, and the client, placement and integrator ids from the injected
 * ModernAccountsData. The repository's Boolean is returned unchanged. The three implementations
 * differ only in the AuthSource they read and the label string they send. A missing token,
 * placement id or integrator id becomes an empty string, so the request is still made.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsLogoutRepository

import javax.inject.Inject

/**
 * Implementations return true or false exactly as the repository reports it, and the language is
 * forwarded without change.
 */
internal interface LogoutInteractor {

    /**
     * logs user out.
     */
    suspend fun logout(language: String): Boolean

    /**
     * Reads the AuthSource.ARCHTICS access token and sends the label "ARCHTICS".
     */
    class LogoutInteractorArchtics @Inject constructor(
        private val logoutRepository: ModernAccountsLogoutRepository,
        private val modernAccountsData: ModernAccountsData,
        private val authRepository: AuthRepository,
        @param:Qualifiers.ApiKey private val consumerKey: String
    ) : LogoutInteractor {

        override suspend fun logout(language: String): Boolean {
            // A null token from getAuthData becomes "", so a logout is still attempted without a
            // token. clientId is passed as it is, while placementId and integratorId fall back to
            // "".
            return logoutRepository.logout(
                authRepository.getAuthData(
                    consumerKey,
                    AuthSource.ARCHTICS,
                    AuthRepository.AuthType.ACCESS_TOKEN
                ) ?: "",
                "ARCHTICS",
                language,
                modernAccountsData.clientId,
                modernAccountsData.placementId ?: "",
                modernAccountsData.integratorId ?: ""
            )
        }
    }

    /**
     * Reads the AuthSource.HOST access token and sends the label "HOST".
     */
    class LogoutInteractorHost @Inject constructor(
        private val logoutRepository: ModernAccountsLogoutRepository,
        private val modernAccountsData: ModernAccountsData,
        private val authRepository: AuthRepository,
        @param:Qualifiers.ApiKey private val consumerKey: String
    ) : LogoutInteractor {

        override suspend fun logout(language: String): Boolean {
            return logoutRepository.logout(
                authRepository.getAuthData(
                    consumerKey,
                    AuthSource.HOST,
                    AuthRepository.AuthType.ACCESS_TOKEN
                ) ?: "",
                "HOST",
                language,
                modernAccountsData.clientId,
                modernAccountsData.placementId ?: "",
                modernAccountsData.integratorId ?: ""
            )
        }
    }

    /**
     * The label sent is "MICROFLEX", not the enum name MFX, so this label and AuthSource.MFX must
     * be changed together.
     */
    class LogoutInteractorMfx @Inject constructor(
        private val logoutRepository: ModernAccountsLogoutRepository,
        private val modernAccountsData: ModernAccountsData,
        private val authRepository: AuthRepository,
        @param:Qualifiers.ApiKey private val consumerKey: String
    ) : LogoutInteractor {

        override suspend fun logout(language: String): Boolean {
            return logoutRepository.logout(
                authRepository.getAuthData(
                    consumerKey,
                    AuthSource.MFX,
                    AuthRepository.AuthType.ACCESS_TOKEN
                ) ?: "",
                "MICROFLEX",
                language,
                modernAccountsData.clientId,
                modernAccountsData.placementId ?: "",
                modernAccountsData.integratorId ?: ""
            )
        }
    }
}
