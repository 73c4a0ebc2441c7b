/*
 * Holds the SportXR login screen state for Compose and updates it on two events: the token
 * exchange after the OAuth redirect, and the login web view becoming ready. The state sits in a
 * Compose mutable state, and each update replaces the whole screen value with a modified copy so
 * readers recompose. The caller must pass the original state and code verifier into exchangeToken
 * alongside the values from the redirect.
 */
package com.dranotix.authenticationsdk.internal.sportxr.presentation

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRTokenFetcher
import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRUrlBuilder
import javax.inject.Inject
import kotlinx.coroutines.launch

internal class SportXRViewModel @Inject constructor(
    private val sportXRUrlBuilder: SportXRUrlBuilder,
    private val tokenFetcher: SportXRTokenFetcher
) : ViewModel() {

    private val uiStateHolder = mutableStateOf(SportXRLoginUiStates.LoginScreen())

    private fun setUiState(screen: SportXRLoginUiStates.LoginScreen) {
        uiStateHolder.value = screen
    }

    val uiState: SportXRLoginUiStates.LoginScreen
        get() = uiStateHolder.value

    fun buildUrl(): SportXRUrlBuilder.Data {
        return sportXRUrlBuilder.buildUrl()
    }

    /**
     * Runs on viewModelScope, so the fetch is cancelled if the ViewModel is cleared. A null
     * response sets showError; otherwise isOAuthlogin is set and only the access token is wrapped
     * in AccessTokenData.
     */
    fun exchangeToken(returnedState: String, originalState: String, originalCodeVerifier: String, code: String) {
        viewModelScope.launch {
            tokenFetcher.fetchToken(returnedState, originalState, originalCodeVerifier, code).let { response ->
                if (response != null) {
                    // Copying the current state keeps unrelated flags such as showProgressBar as
                    // they were.
                    setUiState(uiState.copy(isOAuthlogin = true, tokenDetails = AccessTokenData(sportXRAccessToken = response.accessToken)))
                } else {
                    //token fetch failed
                    setUiState(uiState.copy(showError = true))
                }
            }
        }
    }

    /**
     * Only the progress flag changes; every other field carries over from the current state.
     */
    fun showLoginWebView() {
        setUiState(uiState.copy(showProgressBar = false))
    }

    /**
     * Ignores modelClass and always builds a SportXRViewModel, so the unchecked cast is only valid
     * when that class is requested.
     */
    class Factory @Inject constructor(private val sportXRUrlBuilder: SportXRUrlBuilder, private val tokenFetcher: SportXRTokenFetcher) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SportXRViewModel(sportXRUrlBuilder, tokenFetcher) as T
        }
    }

}
