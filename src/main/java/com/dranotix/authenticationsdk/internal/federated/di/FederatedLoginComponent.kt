/*
 * Dagger subcomponent for federated login. Its module creates the Retrofit service for
 * FederatedLoginRepository and binds the repository interface to Impl, so injectFederatedScreen
 * can fill the screen's injected fields. Retrofit must come from the parent graph, because this
 * module only consumes it.
 */
package com.dranotix.authenticationsdk.internal.federated.di

import com.dranotix.authenticationsdk.internal.federated.data.FederatedLoginRepository
import com.dranotix.authenticationsdk.internal.federated.presentation.FederatedLoginScreen
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(modules = [FederatedLoginComponent.LoginModule::class])
internal interface FederatedLoginComponent {

    fun injectFederatedScreen(federatedScreen: FederatedLoginScreen)

    @Module
    interface LoginModule {
        @Module
        companion object {
            @Provides
            internal fun providesLoginService(retrofit: Retrofit): FederatedLoginRepository.Service {
                return retrofit.create(FederatedLoginRepository.Service::class.java)
            }
        }

        // Requests for FederatedLoginRepository receive the @Inject-constructed Impl.
        @Binds
        fun bindsLoginRepository(repository: FederatedLoginRepository.Impl): FederatedLoginRepository
    }

    @Subcomponent.Builder
    interface Builder {
        fun build(): FederatedLoginComponent
    }
}
