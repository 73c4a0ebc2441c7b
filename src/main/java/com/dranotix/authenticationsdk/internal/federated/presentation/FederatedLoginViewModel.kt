/*
 * Drives a federated email-and-password sign-in. login launches a coroutine that marks the screen
 * busy and asks the token fetcher for a token. It then publishes either a finished state carrying
 * the access token or an error state, and reports LOGGED_IN or LOGIN_FAILED to the shared login
 * state manager. The screen state is held in Compose state, so observers redraw each time it is
 * replaced, and the nested factory supplies the injected fetcher.
 */
package com.dranotix.authenticationsdk.internal.federated.presentation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinContext
import com.dranotix.authenticationsdk.internal.federated.domain.FederatedTokenFetcher
import com.dranotix.authenticationsdk.loginstate.LoginStateManager
import com.dranotix.authenticationsdk.loginstate.ServiceLoginState
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

internal class FederatedLoginViewModel(private val tokenfetcher:FederatedTokenFetcher) :
    ViewModel() {
    /**
     * Resolved from the Koin root scope when the view model is built, not passed in through the
     * constructor.
     */
    private val loginStateManager: LoginStateManager =
        AuthSdkKoinContext.koin.scopeRegistry.rootScope.get()

    var uiState by mutableStateOf(FederatedLoginUiStates.LoginScreen())
        private set

    fun login(email: String, password: String) {
        viewModelScope.launch {
            uiState = uiState.copy(
                siginInProgress = true
            )
            val token = tokenfetcher.fetchToken(email, password)
            if (token != null) {
                // copy keeps every field it does not name, so an error flag left by an earlier
                // failed attempt stays true here.
                uiState = uiState.copy(
                    siginInProgress = false,
                    finish = true,
                    accessTokenData = AccessTokenData(token.accessToken)
                )
                loginStateManager.setCurrentState(ServiceLoginState.LOGGED_IN)
            } else {
                Timber.i("Login Error")
                loginStateManager.setCurrentState(ServiceLoginState.LOGIN_FAILED)
                uiState = uiState.copy(
                    siginInProgress = false,
                    error = true
                )
            }
        }
    }


    class Factory @Inject constructor(private val tokenfetcher: FederatedTokenFetcher) :

        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FederatedLoginViewModel(tokenfetcher) as T
        }
    }
}
