/*
 * Exchanges an authorization code for an auth token for one of three account sources, saves it,
 * and tells the caller what the screen should do next. Each implementation reads the client,
 * placement and integrator ids from ModernAccountsData and passes them, with a fixed system name,
 * to the repository's login. It saves any non-null token under its own AuthSource and then builds
 * a Response. Only the Archtics variant uses the quick-login flags: it may exchange the new token
 * for a host token, and it alone can return ShowLinkAccounts.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsLoginRepository
import javax.inject.Inject

internal interface LoginInteractor {

    /**
     * Each implementation overrides these three properties with its injected constructor
     * parameters.
     */
    val loginRepository: ModernAccountsLoginRepository

    val modernAccountsData: ModernAccountsData

    val authDataSaver: AuthDataSaver

    /**
     * The implementations shown return a non-null Response, but its authToken is null whenever the
     * repository returns no token.
     */
    suspend fun login(
        code: String,
        redirectUri: String,
        quickLoginFromUser: Boolean,
        quickLoginDisabledFromConfiguration: Boolean,
        allowTeamToHostSystemExchange: Boolean,
        language: String
    ): Response?

    class MFXLoginInteractor @Inject constructor(
        override val loginRepository: ModernAccountsLoginRepository,
        override val modernAccountsData: ModernAccountsData,
        override val authDataSaver: AuthDataSaver
    ) :
        LoginInteractor {

        // The same value keys the saved token and is reported in the Response.
        private val source: AuthSource = AuthSource.MFX

        override suspend fun login(
            code: String,
            redirectUri: String,
            quickLoginFromUser: Boolean,
            quickLoginDisabledFromConfiguration: Boolean,
            allowTeamToHostSystemExchange: Boolean,
            language: String
        ): Response {
            val clientId = modernAccountsData.clientId
            // A missing placement or integrator id becomes an empty string, so the repository
            // always receives non-null values.
            val placementId = modernAccountsData.placementId ?: ""
            val integratorId = modernAccountsData.integratorId ?: ""
            // When the repository returns null, also is skipped and nothing is saved, but a
            // CloseScreen Response is still returned.
            val token = loginRepository.login(
                code,
                "MICROFLEX",
                language,
                clientId,
                placementId,
                integratorId,
                redirectUri
            )?.also {
                authDataSaver.save(source, it)
            }

            return Response(
                nextAction = NextAction.CloseScreen,
                authToken = token,
                source = source
            )
        }
    }

    class HostLoginInteractor @Inject constructor(
        override val loginRepository: ModernAccountsLoginRepository,
        override val modernAccountsData: ModernAccountsData,
        override val authDataSaver: AuthDataSaver
    ) :
        LoginInteractor {

        private val source: AuthSource = AuthSource.HOST

        /**
         * This matches the MFX flow except for the system name "HOST" and the AuthSource it saves
         * under.
         */
        override suspend fun login(
            code: String,
            redirectUri: String,
            quickLoginFromUser: Boolean,
            quickLoginDisabledFromConfiguration: Boolean,
            allowTeamToHostSystemExchange: Boolean,
            language: String
        ): Response {
            val clientId = modernAccountsData.clientId
            val placementId = modernAccountsData.placementId ?: ""
            val integratorId = modernAccountsData.integratorId ?: ""
            val token = loginRepository.login(
                code,
                "HOST",
                language,
                clientId,
                placementId,
                integratorId,
                redirectUri
            )?.also {
                authDataSaver.save(source, it)
            }

            return Response(
                nextAction = NextAction.CloseScreen,
                authToken = token,
                source = source
            )
        }
    }

    class ArchitcsLoginInteractor @Inject constructor(
        override val loginRepository: ModernAccountsLoginRepository,
        override val modernAccountsData: ModernAccountsData,
        override val authDataSaver: AuthDataSaver
    ) :
        LoginInteractor {

        private val source: AuthSource = AuthSource.ARCHTICS

        override suspend fun login(
            code: String,
            redirectUri: String,
            quickLoginFromUser: Boolean,
            quickLoginDisabledFromConfiguration: Boolean,
            allowTeamToHostSystemExchange: Boolean,
            language: String
        ): Response {
            val clientId = modernAccountsData.clientId
            val placementId = modernAccountsData.placementId ?: ""
            val integratorId = modernAccountsData.integratorId ?: ""

            val token = loginRepository.login(
                code,
                "ARCHTICS",
                language,
                clientId,
                placementId,
                integratorId,
                redirectUri
            )?.also {
                authDataSaver.save(source, it)
            }

            // Exchange the team token for a host token when quick login is allowed
            if (allowTeamToHostSystemExchange && isQuickLoginEnabled(
                    quickLoginFromUser,
                    quickLoginDisabledFromConfiguration
                )
            ) {
                // The ids are read again from the same ModernAccountsData the login used; a null
                // team token becomes an empty string.
                val sourceToken = token?.accessToken ?: ""
                val clientIdTSM = modernAccountsData.clientId
                val placementIdTSM = modernAccountsData.placementId ?: ""
                val integratorIdTSM = modernAccountsData.integratorId ?: ""
                // The destination client id is read only for this exchange.
                val destinationClientId = modernAccountsData.destinationClientId
                loginRepository.systemExchange(
                    sourceToken,
                    "archtics",
                    language,
                    clientIdTSM,
                    placementIdTSM,
                    integratorIdTSM,
                    "host",
                    destinationClientId
                )?.also {
                    // The exchanged token is saved under HOST alongside the ARCHTICS token saved
                    // above, but the Response still carries only the team token.
                    authDataSaver.save(AuthSource.HOST, it)
                }
            }

            // The choice for each case is: user true, config-disabled false and exchange false
            // gives ShowLinkAccounts; the same flags with exchange true run the exchange and give
            // CloseScreen; user false gives CloseScreen whatever the other flags are.
            val nextAction = if (isQuickLoginEnabled(
                    quickLoginFromUser, quickLoginDisabledFromConfiguration
                ) && !allowTeamToHostSystemExchange
            ) {
                NextAction.ShowLinkAccounts
            } else {
                NextAction.CloseScreen
            }

            return Response(
                nextAction = nextAction,
                authToken = token,
                source = source
            )
        }

        /**
         * This is true only when the user opted in and configuration does not disable quick login;
         * for example true and false gives true.
         */
        private fun isQuickLoginEnabled(
            quickLoginFromUser: Boolean,
            quickLoginDisabledFromConfiguration: Boolean
        ) =
            quickLoginFromUser && !quickLoginDisabledFromConfiguration
    }

    /**
     * Each action is a singleton object, so callers compare by identity and a when over NextAction
     * can cover both cases without an else.
     */
    sealed class NextAction {
        object CloseScreen : NextAction()
        object ShowLinkAccounts : NextAction()
    }

    /**
     * source has no default and must always be given; none of these interactors sets openIdToken,
     * so it stays null.
     */
    data class Response(
        val nextAction: NextAction = NextAction.CloseScreen,
        val authToken: AuthToken? = null,
        val openIdToken: String? = null,
        val source: AuthSource
    )
}
