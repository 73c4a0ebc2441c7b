/*
 * Logs out of SportXR for a configuration: it builds the logout subcomponent with the config's
 * SportXR data, calls the interactor, then clears stored SportXR auth data through
 * AuthDataDeleter.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataDeleter
import com.dranotix.authenticationsdk.internal.login.domain.LogoutWrapper
import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRLogoutComponent
import javax.inject.Inject

internal class SportXRLogoutWrapper @Inject constructor(
    private val sportXRLogoutBuilder: SportXRLogoutComponent.Builder,
    private val authDataDeleter: AuthDataDeleter
) : LogoutWrapper {

    override suspend fun logout(configuration: TMApigeeConfig): Boolean {
        // Without a SportXR configuration nothing is logged out and stored data is kept.
        return configuration.sportXR?.let {
            sportXRLogoutBuilder
                .data(it)
                .build()
                .logoutInteractor()
                .logout()
                .also {
                    // Deletion runs once the remote logout returns, whether it reported true or
                    // false, and the interactor's result is still returned. If logout() throws,
                    // this step is skipped.
                    authDataDeleter.delete(AuthSource.SPORTXR)
                }
        } ?: false
    }
}
