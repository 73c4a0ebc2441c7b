package com.dranotix.authenticationsdk.internal.modernaccounts.domain

/**
 * Holds the modern-accounts screen's UI state. By default the pre-screen shows with no URL, error
 * or next action.
 */
internal data class ModernAccountsUiState(
    val screenState: ScreenState? = ScreenState.PreScreen,
    val fromDeeplink: Boolean = false,
    val url: String? = null,
    val errorMessage: String? = null,
    val nextAction: LoginInteractor.NextAction? = null,
    val keepActivity: Boolean = false
) {
    /**
     * Chooses how the login page is shown: a custom tab, which also needs a browser package, or a
     * WebView.
     */
    sealed class ScreenState {
        object PreScreen : ScreenState()
        data class CustomTabClient(val url: String, val browserPackageName: String) : ScreenState()
        data class WebView(val url: String) : ScreenState()
    }
}
