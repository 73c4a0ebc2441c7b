/*
 * Wires the modern-accounts logout flow into Dagger: this child graph binds the logout repository
 * and its Retrofit service, then offers builders for Archtics, Host and Mfx grandchild graphs.
 * Each grandchild receives ModernAccountsData through its builder and exposes a LogoutInteractor
 * bound to its own variant. Callers build this component, choose one grandchild builder, call
 * data() and then build(), and read logoutInteractor(); Retrofit must be bound by an enclosing
 * graph.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.di

import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsLogoutRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LogoutInteractor
import dagger.Binds
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(modules = [ModernAccountsLogoutComponent.LogoutModule::class, ModernAccountsLogoutComponent.ArchticsSubcomponentModule::class, ModernAccountsLogoutComponent.HostSubcomponentModule::class, ModernAccountsLogoutComponent.MfxSubcomponentModule::class])
internal interface ModernAccountsLogoutComponent {

    /**
     * The LogoutInteractor variant returned is fixed by which builder is used; all three share the
     * repository bound in LogoutModule.
     */
    fun archticsSubcomponentLogout(): ArchticsSubcomponent.Builder
    fun hostSubcomponentLogout(): HostSubcomponentLogout.Builder
    fun mfxSubcomponentLogout(): MfxSubcomponentLogout.Builder

    /**
     * Registering the subcomponent on a module is what makes these grandchild builders available
     * from this component.
     */
    @Module(subcomponents = [ArchticsSubcomponent::class])
    interface ArchticsSubcomponentModule

    @Module(subcomponents = [HostSubcomponentLogout::class])
    interface HostSubcomponentModule

    @Module(subcomponents = [MfxSubcomponentLogout::class])
    interface MfxSubcomponentModule

    @Module
    interface LogoutModule {
        @Binds
        fun logoutRepository(logoutRepositoryImpl: ModernAccountsLogoutRepository.ModernAccountsLogoutRepositoryImpl): ModernAccountsLogoutRepository

        @Module
        companion object {
            @Provides
            internal fun providesLogoutRepository(retrofit: Retrofit): ModernAccountsLogoutRepository.Service {
                return retrofit.create(ModernAccountsLogoutRepository.Service::class.java)
            }
        }
    }

    @Subcomponent(modules = [ArchticsModule::class])
    interface ArchticsSubcomponent : BaseSubComponent {
        @Subcomponent.Builder
        interface Builder {
            @BindsInstance
            fun data(data: ModernAccountsData): Builder

            fun build(): ArchticsSubcomponent
        }
    }

    @Subcomponent(modules = [HostModule::class])
    interface HostSubcomponentLogout : BaseSubComponent {
        @Subcomponent.Builder
        interface Builder {
            @BindsInstance
            fun data(data: ModernAccountsData): Builder

            fun build(): HostSubcomponentLogout
        }
    }

    @Subcomponent(modules = [MfxModule::class])
    interface MfxSubcomponentLogout : BaseSubComponent {
        @Subcomponent.Builder
        interface Builder {
            @BindsInstance
            fun data(data: ModernAccountsData): Builder

            fun build(): MfxSubcomponentLogout
        }
    }

    @Subcomponent.Builder
    interface Builder {
        fun build(): ModernAccountsLogoutComponent
    }

    /**
     * Common surface of the three grandchildren, letting callers obtain a LogoutInteractor without
     * knowing which variant was built.
     */
    interface BaseSubComponent {
        fun logoutInteractor(): LogoutInteractor
    }

    @Module
    interface ArchticsModule {
        @Binds
        fun logoutInteractor(logoutInteractor: LogoutInteractor.LogoutInteractorArchtics): LogoutInteractor
    }

    @Module
    interface HostModule {
        @Binds
        fun logoutInteractor(logoutInteractor: LogoutInteractor.LogoutInteractorHost): LogoutInteractor
    }

    @Module
    interface MfxModule {
        @Binds
        fun logoutInteractor(logoutInteractor: LogoutInteractor.LogoutInteractorMfx): LogoutInteractor
    }

}
