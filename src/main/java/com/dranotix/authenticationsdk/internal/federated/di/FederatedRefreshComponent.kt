/*
 * Dagger subcomponent for federated token refresh. Its module creates
 * FederatedRefreshRepository.Service from Retrofit and binds the repository interface to Impl, so
 * refreshInteractor() can build a FederatedTokenRefresh with its dependencies. Retrofit,
 * AuthDataSaver, AuthRepository and the @Qualifiers.ApiKey string must come from outside this
 * module.
 */
package com.dranotix.authenticationsdk.internal.federated.di

import com.dranotix.authenticationsdk.internal.federated.data.FederatedRefreshRepository
import com.dranotix.authenticationsdk.internal.federated.domain.FederatedTokenRefresh
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(modules = [FederatedRefreshComponent.TokenRefreshModule::class])
internal interface FederatedRefreshComponent {

    fun refreshInteractor(): FederatedTokenRefresh

    @Module
    interface TokenRefreshModule {

        @Module
        companion object {
            @Provides
            internal fun providesRefreshService(retrofit: Retrofit): FederatedRefreshRepository.Service {
                return retrofit.create(FederatedRefreshRepository.Service::class.java)
            }
        }

        @Binds
        fun bindsRefreshRepository(repository: FederatedRefreshRepository.Impl): FederatedRefreshRepository
    }

    @Subcomponent.Builder
    interface Builder {
        fun build(): FederatedRefreshComponent
    }
}
