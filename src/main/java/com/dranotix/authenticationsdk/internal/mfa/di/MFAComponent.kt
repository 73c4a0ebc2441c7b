/*
 * Dagger subcomponent for the MFA feature: it injects MFAActivity and exposes MFATokenVerifier,
 * and Builder creates it with no extra inputs. MFAModule binds each repository interface to its
 * Impl, includes LocalUserDetailsModule, and supplies CookieManager plus the two Retrofit
 * services. The Retrofit they are built from must be bound in the enclosing graph.
 */
package com.dranotix.authenticationsdk.internal.mfa.di

import android.webkit.CookieManager
import com.dranotix.authenticationsdk.internal.mfa.data.MFATokenRepository
import com.dranotix.authenticationsdk.internal.mfa.data.MFATokenSaverRepository
import com.dranotix.authenticationsdk.internal.mfa.data.MFAVerificationRepository
import com.dranotix.authenticationsdk.internal.mfa.domain.MFATokenVerifier
import com.dranotix.authenticationsdk.internal.mfa.presentation.MFAActivity
import com.dranotix.authenticationsdk.internal.userDetails.di.LocalUserDetailsModule
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

@Subcomponent(modules = [MFAComponent.MFAModule::class])
internal interface MFAComponent {
    fun injectMFAActivity(activity: MFAActivity)
    fun mfaTokenVerifier(): MFATokenVerifier

    @Subcomponent.Builder
    interface Builder {
        fun build(): MFAComponent
    }

    @Module(includes = [LocalUserDetailsModule::class])
    interface MFAModule {
        @Binds
        fun bindsMFATokenRepository(repository: MFATokenRepository.Impl): MFATokenRepository

        @Binds
        fun bindsMFATokenSaverRepository(repository: MFATokenSaverRepository.Impl): MFATokenSaverRepository

        @Binds
        fun bindsMFAVerificationRepository(repository: MFAVerificationRepository.Impl): MFAVerificationRepository

        @Module
        companion object {
            @Provides
            fun providesCookieManager(): CookieManager =
                CookieManager.getInstance()

            @Provides
            fun providesService(retrofit: Retrofit): MFATokenRepository.Service {
                return retrofit.create(MFATokenRepository.Service::class.java)
            }

            @Provides
            fun providesMFAVerifierService(retrofit: Retrofit): MFAVerificationRepository.Service {
                return retrofit.create(MFAVerificationRepository.Service::class.java)
            }
        }
    }
}
