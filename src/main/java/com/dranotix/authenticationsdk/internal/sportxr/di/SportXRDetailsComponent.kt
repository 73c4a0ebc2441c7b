/*
 * Dagger subcomponent whose graph answers UserDetailsFetcher with SportXRUserDetailsFetcher, next
 * to the bindings from UserDetailsRepositoryModule. Its builder takes no data, so each build()
 * gives a fresh graph that relies only on what the parent supplies.
 */
package com.dranotix.authenticationsdk.internal.sportxr.di

import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRUserDetailsFetcher
import com.dranotix.authenticationsdk.internal.userDetails.di.UserDetailsRepositoryModule
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcher
import dagger.Binds
import dagger.Module
import dagger.Subcomponent

@Subcomponent(
    modules = [
        SportXRDetailsComponent.DetailsModule::class,
        UserDetailsRepositoryModule::class
    ]
)
internal interface SportXRDetailsComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): SportXRDetailsComponent
    }

    @Module
    interface DetailsModule {

        /**
         * Any request for UserDetailsFetcher inside this graph receives the injected
         * SportXRUserDetailsFetcher.
         */
        @Binds
        fun userDetailsFetcher(
            userDetailsFetcher: SportXRUserDetailsFetcher,
        ): UserDetailsFetcher
    }

    fun detailsInteractor(): UserDetailsFetcher
}
