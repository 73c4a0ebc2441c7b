/*
 * Logs out of each configured account type in a fixed order (archtics, host, mfx). Each logout
 * runs through its own subcomponent, built from one shared ModernAccountsLogoutComponent. The
 * wrapper then deletes all stored auth data and reports whether every attempted logout succeeded.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataDeleter
import com.dranotix.authenticationsdk.internal.login.domain.LogoutWrapper
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLogoutComponent

import javax.inject.Inject

internal class ModernAccountsLogoutWrapper @Inject constructor(
    private val modernAccountsLogoutComponent: ModernAccountsLogoutComponent.Builder,
    private val authDataDeleter: AuthDataDeleter
) : LogoutWrapper {

    override suspend fun logout(configuration: TMApigeeConfig): Boolean {
        // Starts as true and can only be set to false. With no account types configured the result
        // is true. A single failure gives false, but the later types are still logged out.
        var result = true
        val modernAccountsComponent = modernAccountsLogoutComponent.build()

        // A null localeString is sent as an empty language.
        configuration.modernAccounts?.archtics?.let {
            modernAccountsComponent.archticsSubcomponentLogout().data(it).build()
                .logoutInteractor().logout(configuration.base.localeString ?: "")
                .takeIf { success -> !success }?.let { result = false }
        }

        configuration.modernAccounts?.host?.let {
            modernAccountsComponent.hostSubcomponentLogout().data(it).build()
                .logoutInteractor().logout(configuration.base.localeString ?: "")
                .takeIf { success -> !success }?.let { result = false }
        }

        configuration.modernAccounts?.mfx?.let {
            modernAccountsComponent.mfxSubcomponentLogout().data(it).build()
                .logoutInteractor().logout(configuration.base.localeString ?: "")
                .takeIf { success -> !success }?.let { result = false }
        }

        // Runs after all remote logouts, whatever they returned, so stored data is removed even
        // when the result is false.
        authDataDeleter.deleteAll()

        return result
    }
}
