/*
 * Dagger subcomponent that yields a SportXRTokenRefresh through refreshInteractor(). Only the
 * repository needs an explicit binding, from SportXRRefreshRepository to its Impl, plus a Retrofit
 * service on the qualified base URL, because SportXRTokenRefresh itself is created through its
 * @Inject constructor. The builder needs a SportXR instance via data() before build().
 */
package com.dranotix.authenticationsdk.internal.sportxr.di

import com.dranotix.authenticationsdk.SportXR
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRRefreshRepository
import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRTokenRefresh
import dagger.Binds
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(
    modules = [
        SportXRRefreshComponent.RefreshModule::class
    ]
)
internal interface SportXRRefreshComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): SportXRRefreshComponent

        @BindsInstance
        fun data(sportXR: SportXR): Builder
    }

    @Module
    interface RefreshModule {

        @Binds
        fun bindsRefreshRepository(
            repository: SportXRRefreshRepository.Impl
        ): SportXRRefreshRepository

        @Module
        companion object {

            @Provides
            internal fun providesRefreshService(
                retrofit: Retrofit,
                @Qualifiers.BaseUrl baseUrl: String
            ): SportXRRefreshRepository.Service {
                // Built from a copy of the shared Retrofit, so the parent's base URL is left as it
                // was.
                return retrofit.newBuilder().baseUrl(baseUrl).build()
                    .create(SportXRRefreshRepository.Service::class.java)
            }
        }
    }

    fun refreshInteractor(): SportXRTokenRefresh
}
