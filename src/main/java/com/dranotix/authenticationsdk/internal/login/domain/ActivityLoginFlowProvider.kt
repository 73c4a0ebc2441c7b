/*
 * Builds the Intent that opens the login screen for the configured login flow, after marking the
 * shared login state as presented. getLoginFlow picks one of three private builders by LoginFlow.
 * Each builder gathers the API key, the client name and that flow's parameters into a map,
 * attaches the map to an Intent aimed at the flow's screen and returns the Intent. None of them
 * starts the screen, so launching it is left to the caller.
 */
package com.dranotix.authenticationsdk.internal.login.domain

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import com.dranotix.authenticationsdk.LoginFlow
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.internal.bundleFromMap
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinContext
import com.dranotix.authenticationsdk.internal.federated.presentation.FederatedLoginScreen
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import com.dranotix.authenticationsdk.internal.sportxr.presentation.SportXRLoginScreen
import com.dranotix.authenticationsdk.loginstate.LoginStateManager
import com.dranotix.authenticationsdk.loginstate.ServiceLoginState

internal class ActivityLoginFlowProvider {

    /**
     * Resolved from the SDK's Koin container when the provider is constructed, so that container
     * must already be started before this class is created.
     */
    private val loginStateManager: LoginStateManager = AuthSdkKoinContext.koin.get()

    fun getLoginFlow(
        configuration: TMApigeeConfig,
        tmAuthentication: TMAuthentication,
        fromActivity: Activity
    ): Intent {
        // The state is set before the Intent is built, and it is set whether or not the caller
        // ever starts that Intent.
        loginStateManager.setCurrentState(ServiceLoginState.LOGIN_PRESENTED)
        // The when is exhaustive over LoginFlow, so a new enum value will not compile until it is
        // handled here; MicroFlex has no screen of its own and reuses the Modern Accounts builder.
        return when (configuration.base.loginFlow) {
            LoginFlow.Federated -> {
                getFederatedData(configuration, tmAuthentication, fromActivity)
            }
            LoginFlow.MicroFlex,
            LoginFlow.ModernAccounts -> {
                getModernAccountsData(configuration, tmAuthentication, fromActivity)
            }
            LoginFlow.SportXR -> {
                getSportXRData(configuration, tmAuthentication, fromActivity)
            }
        }
    }

    private fun getSportXRData(
        configuration: TMApigeeConfig,
        tmAuthentication: TMAuthentication,
        fromActivity: Activity
    ): Intent {
        // Unlike the Federated map, this one also passes FORCE_NEW_SESSION; the Parcelable cast
        // throws if configuration.sportXR is null or not Parcelable.
        val map = mapOf(
            "EXTRA_API_KEY" to tmAuthentication.apiKey,
            "SPORTXR_PARAMS_EXTRA_KEY" to configuration.sportXR as Parcelable,
            "LOGIN_CLIENT_NAME" to tmAuthentication.clientName,
            "FORCE_NEW_SESSION" to tmAuthentication.forceNewSession
        )
        val intent = Intent(fromActivity, SportXRLoginScreen::class.java)
        intent.bundleFromMap(map)
        return intent
    }

    private fun getFederatedData(
        configuration: TMApigeeConfig,
        tmAuthentication: TMAuthentication,
        fromActivity: Activity
    ): Intent {
        val map = mapOf(
            "EXTRA_API_KEY" to tmAuthentication.apiKey,
            "FEDERATED_PARAMS_EXTRA_KEY" to configuration.federated as Parcelable,
            "LOGIN_CLIENT_NAME" to tmAuthentication.clientName
        )
        val intent = Intent(fromActivity, FederatedLoginScreen::class.java)
        intent.bundleFromMap(map)
        return intent
    }

    private fun getModernAccountsData(
        configuration: TMApigeeConfig,
        tmAuthentication: TMAuthentication,
        fromActivity: Activity
    ): Intent {
        // Integrator parameters replace the configured Modern Accounts parameters only when the
        // host or Archtics parameters are non-empty. If both are empty and only MFX parameters are
        // set, the configuration is used unchanged and the MFX values are not applied.
        val maParams = if (tmAuthentication.hostMALoginParameters.isEmpty() &&
            tmAuthentication.archticsMALoginParameters.isEmpty()
        ) {
            configuration.modernAccounts
        } else {
            configuration.modernAccounts?.fromIntegratorParameters(
                tmAuthentication.hostMALoginParameters,
                tmAuthentication.archticsMALoginParameters,
                tmAuthentication.mfxMALoginParameters
            )
        }
        // maParams is null whenever configuration.modernAccounts is null, and the Parcelable cast
        // then throws, so this flow needs Modern Accounts to be configured.
        val map = mutableMapOf(
            "EXTRA_API_KEY" to tmAuthentication.apiKey,
            "MODERN_ACCOUNTS_PARAMS_EXTRA_KEY" to maParams as Parcelable,
            "BASE_PARAMS_EXTRA_KEY" to configuration.base as Parcelable,
            "MODERN_ACCOUNTS_QUICK_LOGIN" to tmAuthentication.modernAccountsQuickLogin,
            "MODERN_ACCOUNTS_AUTO_QUICK_LOGIN" to tmAuthentication.modernAccountsAutoQuickLogin,
            "OPEN_ID_LOGIN" to tmAuthentication.openIdLogin,
            "LOGIN_CLIENT_NAME" to tmAuthentication.clientName,
            "FORCE_NEW_SESSION" to tmAuthentication.forceNewSession
        )
        val intent = Intent(fromActivity, ModernAccountsLoginScreen::class.java)
        intent.bundleFromMap(map)
        return intent
    }
}
