/*
 * Dagger subcomponent for the SportXR login flow: it binds the token fetcher and login repository
 * interfaces to their Impl classes and creates the Retrofit service the repository calls. A
 * SportXR instance must be given through data() before build(), and the graph is consumed by
 * injecting members into a SportXRLoginScreen.
 */
package com.dranotix.authenticationsdk.internal.sportxr.di

import com.dranotix.authenticationsdk.SportXR
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRLoginRepository
import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRTokenFetcher
import com.dranotix.authenticationsdk.internal.sportxr.presentation.SportXRLoginScreen
import dagger.Binds
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(
    modules = [SportXRLoginComponent.LoginModule::class]
)
internal interface SportXRLoginComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): SportXRLoginComponent

        @BindsInstance
        fun data(sportXR: SportXR): Builder
    }

    @Module
    interface LoginModule {

        @Binds
        fun bindsTokenFetcher(fetcher: SportXRTokenFetcher.Impl): SportXRTokenFetcher

        @Binds
        fun bindsLoginRepository(repository: SportXRLoginRepository.Impl): SportXRLoginRepository

        @Module
        companion object {

            @Provides
            internal fun providesLoginService(
                retrofit: Retrofit,
                @Qualifiers.BaseUrl baseUrl: String
            ): SportXRLoginRepository.Service {
                // A copy of the shared Retrofit is built with the qualified base URL, so the
                // parent's instance keeps its own URL while the other settings carry over.
                return retrofit.newBuilder().baseUrl(baseUrl).build()
                    .create(SportXRLoginRepository.Service::class.java)
            }
        }
    }

    fun injectSportXRScreen(screen: SportXRLoginScreen)
}
