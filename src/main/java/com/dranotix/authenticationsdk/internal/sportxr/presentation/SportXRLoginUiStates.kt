/*
 * Namespaces LoginScreen, the data class whose flags and token describe the SportXR login screen
 * at one moment; the screen reads each flag to choose what to show.
 */
package com.dranotix.authenticationsdk.internal.sportxr.presentation

import com.dranotix.authenticationsdk.AccessTokenData

class SportXRLoginUiStates {
    /**
     * Defaults describe the screen while the login page loads: progress shown, no error and no
     * token yet.
     */
    data class LoginScreen(
        val showProgressBar: Boolean = true,
        val showError: Boolean = false,
        val isOAuthlogin: Boolean = false,
        val tokenDetails: AccessTokenData = AccessTokenData()
    )
}
