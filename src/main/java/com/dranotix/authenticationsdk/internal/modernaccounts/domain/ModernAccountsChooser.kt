/*
 * Builds a login subcomponent for one configured account type by passing that type's data into the
 * matching subcomponent builder, or returns null when no type applies. Each call builds a new
 * component.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.ModernAccounts
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLoginComponent

internal class ModernAccountsChooser(
    private val dependencyCreator: ModernAccountsLoginComponent,
    private val modernAccounts: ModernAccounts
) {

    /**
     * Checks archtics, then host, then mfx, and the first non-null one wins. For example, if both
     * host and mfx are set, only host is used. If all three are null, the result is null.
     */
    fun choose(): ModernAccountsLoginComponent.ModernAccountsBaseComponent? =
        when {
            modernAccounts.archtics != null -> dependencyCreator.archticsSubcomponent()
                .modernAccountsData(modernAccounts.archtics!!).build()
            modernAccounts.host != null -> dependencyCreator.hostSubcomponent()
                .modernAccountsData(modernAccounts.host!!).build()
            modernAccounts.mfx != null -> dependencyCreator.mfxSubcomponent()
                .modernAccountsData(modernAccounts.mfx!!).build()
            else -> null
        }

    /**
     * Works like choose but skips archtics. A configuration that has only archtics returns null.
     */
    fun chooseHost(): ModernAccountsLoginComponent.ModernAccountsBaseComponent? =
        when {
            modernAccounts.host != null -> dependencyCreator.hostSubcomponent()
                .modernAccountsData(modernAccounts.host!!).build()
            modernAccounts.mfx != null -> dependencyCreator.mfxSubcomponent()
                .modernAccountsData(modernAccounts.mfx!!).build()
            else -> null
        }

}
