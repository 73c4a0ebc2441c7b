/*
 * Dagger subcomponent that installs the user-details repository and fetcher modules and exposes a
 * UserDetailsFetcher. Each build() through the Builder creates a new component to obtain it from.
 */
package com.dranotix.authenticationsdk.internal.federated.di

import com.dranotix.authenticationsdk.internal.userDetails.di.UserDetailsFetcherModule
import com.dranotix.authenticationsdk.internal.userDetails.di.UserDetailsRepositoryModule
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcher
import dagger.Subcomponent

@Subcomponent(
    modules = [UserDetailsRepositoryModule::class, UserDetailsFetcherModule::class]
)
internal interface FederatedDetailsComponent {

    fun detailsInteractor(): UserDetailsFetcher

    @Subcomponent.Builder
    interface Builder {
        fun build(): FederatedDetailsComponent
    }
}
