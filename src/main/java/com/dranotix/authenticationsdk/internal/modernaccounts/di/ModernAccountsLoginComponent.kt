/*
 * Wires the modern-accounts login flow into Dagger: this child graph binds the login repository,
 * its Retrofit service and the custom-tabs client, and hands out builders for Host, MFX and
 * Archtics grandchild graphs. Each grandchild takes ModernAccountsData through its builder, picks
 * its own UrlBuilder and LoginInteractor, and injects a ModernAccountsLoginScreen. Callers build
 * this component, pick one grandchild builder, supply the data, then build and inject; Retrofit
 * and the color theme must be bound in an enclosing graph.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.di

import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.internal.customtabs.ChromeCustomTabsClient
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsLoginRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import dagger.Binds
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(modules = [
    ModernAccountsLoginComponent.ArchticsModule::class,
    ModernAccountsLoginComponent.HostModule::class,
    ModernAccountsLoginComponent.MFXModule::class,
    ModernAccountsLoginComponent.ModernAccountsModule::class
])
internal interface ModernAccountsLoginComponent {
    /**
     * The flow variant is chosen by which of these three builders is called, not by anything
     * inside ModernAccountsData.
     */
    fun hostSubcomponent(): ModernAccountsHostComponent.Builder
    fun mfxSubcomponent(): ModernAccountsMFXComponent.Builder
    fun archticsSubcomponent(): ModernAccountsArchticsComponent.Builder

    @Subcomponent.Builder
    interface Builder {
        fun build(): ModernAccountsLoginComponent
    }

    @Subcomponent(modules = [ModernAccountsHostModule::class])
    interface ModernAccountsHostComponent : ModernAccountsBaseComponent {
        @Subcomponent.Builder
        interface Builder {
            @BindsInstance
            fun modernAccountsData(modernAccountsData: ModernAccountsData): Builder
            fun build(): ModernAccountsHostComponent
        }
    }

    @Subcomponent(modules = [ModernAccountsMFXModule::class])
    interface ModernAccountsMFXComponent : ModernAccountsBaseComponent {
        @Subcomponent.Builder
        interface Builder {
            @BindsInstance
            fun modernAccountsData(modernAccountsData: ModernAccountsData): Builder
            fun build(): ModernAccountsMFXComponent
        }
    }

    @Subcomponent(modules = [ModernAccountsArchticsModule::class])
    interface ModernAccountsArchticsComponent : ModernAccountsBaseComponent {
        @Subcomponent.Builder
        interface Builder {
            @BindsInstance
            fun modernAccountsData(modernAccountsData: ModernAccountsData): Builder
            fun build(): ModernAccountsArchticsComponent
        }
    }

    /**
     * Lets the screen be injected the same way whichever grandchild was built; only the bound
     * UrlBuilder and LoginInteractor differ between them.
     */
    interface ModernAccountsBaseComponent {
        fun injectModernAccountsScreen(modernAccountsLoginScreen: ModernAccountsLoginScreen)
    }

    @Module
    interface ModernAccountsModule {
        @Binds
        fun loginRepository(loginRepositoryImpl: ModernAccountsLoginRepository.LoginRepository): ModernAccountsLoginRepository

        @Module
        companion object {
            @Provides
            internal fun providesLoginRepository(retrofit: Retrofit): ModernAccountsLoginRepository.Service {
                return retrofit.create(ModernAccountsLoginRepository.Service::class.java)
            }

            @Provides
            internal fun providesChromeCustomTabsClient(colorTheme: TMAuthentication.ColorTheme): ChromeCustomTabsClient =
                ChromeCustomTabsClient(colorTheme)
        }
    }

    /**
     * These empty modules only register the grandchildren with this component, which lets the
     * builder methods above return them.
     */
    @Module(subcomponents = [ModernAccountsHostComponent::class])
    interface HostModule

    @Module(subcomponents = [ModernAccountsMFXComponent::class])
    interface MFXModule

    @Module(subcomponents = [ModernAccountsArchticsComponent::class])
    interface ArchticsModule


    @Module
    interface ModernAccountsHostModule {
        @Binds
        fun hostUrlBuilder(modernAccountsUrlBuilder: UrlBuilder.HostModernAccountsUrlBuilder): UrlBuilder

        @Binds
        fun loginInteractor(loginInteractor: LoginInteractor.HostLoginInteractor): LoginInteractor
    }

    @Module
    interface ModernAccountsArchticsModule {
        @Binds
        fun urlBuilder(modernAccountsUrlBuilder: UrlBuilder.ArchticsModernAccountsUrlBuilder): UrlBuilder

        @Binds
        fun loginInteractor(loginInteractor: LoginInteractor.ArchitcsLoginInteractor): LoginInteractor
    }

    @Module
    interface ModernAccountsMFXModule {
        @Binds
        fun hostUrlBuilder(modernAccountsUrlBuilder: UrlBuilder.HostModernAccountsUrlBuilder): UrlBuilder

        @Binds
        fun loginInteractor(loginInteractor: LoginInteractor.MFXLoginInteractor): LoginInteractor
    }
}
