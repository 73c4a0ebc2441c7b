/*
 * Dagger subcomponent that assembles the SportXR logout chain: a Retrofit service on the qualified
 * base URL feeds SportXRLogoutRepository.Impl, which SportXRLogoutInteractor.Impl wraps, and
 * logoutInteractor() hands that interactor out. Callers set the SportXR instance with data()
 * before build(), and every build gives a new graph.
 */
package com.dranotix.authenticationsdk.internal.sportxr.di

import com.dranotix.authenticationsdk.SportXR
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRLogoutRepository
import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRLogoutInteractor
import dagger.Binds
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(
    modules = [SportXRLogoutComponent.LogoutModule::class]
)
internal interface SportXRLogoutComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): SportXRLogoutComponent

        @BindsInstance
        fun data(sportXR: SportXR): Builder
    }

    @Module
    interface LogoutModule {

        @Binds
        fun bindsTokenFetcher(interactor: SportXRLogoutInteractor.Impl): SportXRLogoutInteractor

        @Binds
        fun bindsLoginRepository(repository: SportXRLogoutRepository.Impl): SportXRLogoutRepository

        @Module
        companion object {

            @Provides
            internal fun providesLogoutService(
                retrofit: Retrofit,
                @Qualifiers.BaseUrl baseUrl: String
            ): SportXRLogoutRepository.Service {
                // As in the login graph, a derived Retrofit is used so the shared instance's base
                // URL stays unchanged.
                return retrofit.newBuilder().baseUrl(baseUrl).build()
                    .create(SportXRLogoutRepository.Service::class.java)
            }
        }
    }

    fun logoutInteractor(): SportXRLogoutInteractor
}
