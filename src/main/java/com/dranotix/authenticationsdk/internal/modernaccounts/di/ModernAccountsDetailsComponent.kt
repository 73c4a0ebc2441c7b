/*
 * Declares a Dagger child graph that exposes a UserDetailsFetcher, assembled from the two
 * user-details modules; its builder takes no inputs, so everything those modules need must come
 * from an enclosing component.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.di

import com.dranotix.authenticationsdk.internal.userDetails.di.UserDetailsFetcherModule
import com.dranotix.authenticationsdk.internal.userDetails.di.UserDetailsRepositoryModule
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcher
import dagger.Subcomponent

@Subcomponent(modules = [UserDetailsFetcherModule::class, UserDetailsRepositoryModule::class])
internal interface ModernAccountsDetailsComponent {
    fun userDetailsFetcher(): UserDetailsFetcher

    @Subcomponent.Builder
    interface Builder {
        fun build(): ModernAccountsDetailsComponent
    }
}
