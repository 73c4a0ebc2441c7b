/*
 * Immutable snapshot of the federated login screen: progress, completion and error flags, plus the
 * token data received on success.
 */
package com.dranotix.authenticationsdk.internal.federated.presentation

import com.dranotix.authenticationsdk.AccessTokenData

class FederatedLoginUiStates {
    data class LoginScreen(
        val siginInProgress: Boolean = false,
        val finish: Boolean = false,
        val error: Boolean = false,
        val accessTokenData: AccessTokenData = AccessTokenData()
    )
}
