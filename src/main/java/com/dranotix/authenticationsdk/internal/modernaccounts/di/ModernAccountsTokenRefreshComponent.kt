/*
 * Builds a Dagger child graph for refreshing modern-accounts tokens: the caller supplies
 * ModernAccountsData through data(), calls build(), and reads tokenRefresh(). The repository
 * interface is served by its Impl class, which can draw on a Retrofit-generated Service bound
 * here; Retrofit itself must come from an enclosing graph.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.di

import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsTokenRefreshRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsTokenRefresh
import dagger.Binds
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(modules = [ModernAccountsTokenRefreshComponent.TokenRefreshModule::class])
internal interface ModernAccountsTokenRefreshComponent {
    fun tokenRefresh(): ModernAccountsTokenRefresh

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun data(data: ModernAccountsData): Builder

        fun build(): ModernAccountsTokenRefreshComponent
    }

    @Module
    interface TokenRefreshModule {
        @Binds
        fun bindsModernAccountsTokenRefreshRepository(impl: ModernAccountsTokenRefreshRepository.Impl): ModernAccountsTokenRefreshRepository

        @Module
        companion object {
            @Provides
            internal fun providesRefreshRepository(retrofit: Retrofit): ModernAccountsTokenRefreshRepository.Service {
                return retrofit.create(ModernAccountsTokenRefreshRepository.Service::class.java)
            }
        }
    }
}
