/*
 * Declares the Dagger root graph for the SportXR flow. Its builder takes the same per-instance
 * values as the other flows, plus a qualified base URL. SingletonModule maps the shared wrapper
 * interfaces to SportXR implementations. The subcomponents module lets the graph create login,
 * logout, refresh and details subcomponents that inherit these bindings along with CommonModule's.
 */
package com.dranotix.authenticationsdk.internal.di

import android.content.Context

import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.login.domain.LogoutWrapper
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import com.dranotix.authenticationsdk.internal.mfa.domain.DeviceTokenVerifierWrapper
import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRDetailsComponent
import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRLoginComponent
import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRLogoutComponent
import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRRefreshComponent
import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRDetailsWrapper
import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRLogoutWrapper
import com.dranotix.authenticationsdk.internal.sportxr.domain.SportXRTokenRefreshWrapper
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsWrapper

import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Module

import retrofit2.Retrofit

@Component(
    modules = [
        SportXRComponent.SingletonModule::class,
        SportXRComponent.SportXRSubcomponentsModule::class,
        CommonModule::class
    ]
)
internal interface SportXRComponent : SingletonComponentInterface, RefreshTokenWrapperProvider {
    /**
     * build fails if any setter, including baseUrl, was not called, and ComponentProvider calls
     * all of them.
     */
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun appName(@Qualifiers.AppName appName: String): Builder

        /**
         * Only this flow takes a base URL. ComponentProvider builds it as the environment root
         * plus the client name, ending in a slash, so root R and client c give R/c/.
         */
        @BindsInstance
        fun baseUrl(@Qualifiers.BaseUrl baseUrl: String): Builder

        @BindsInstance
        fun colors(authenticationColors: TMAuthentication.ColorTheme): Builder

        @BindsInstance
        fun retrofit(retrofit: Retrofit): Builder

        @BindsInstance
        fun consumerKey(@Qualifiers.ApiKey consumerKey: String): Builder

        @BindsInstance
        fun uniqueId(@Qualifiers.UniqueId uniqueId: String): Builder

        @BindsInstance
        fun environment(@Qualifiers.Environment environment: TMXDeploymentEnvironment): Builder

        @BindsInstance
        fun applicationContext(applicationContext: Context): Builder

        fun build(): SportXRComponent
    }

    /**
     * Builders for the four subcomponents. Each built subcomponent sees this graph's bindings, the
     * base URL among them.
     */
    fun loginComponentBuilder(): SportXRLoginComponent.Builder
    fun logoutComponentBuilder(): SportXRLogoutComponent.Builder
    fun refreshComponentBuilder(): SportXRRefreshComponent.Builder
    fun detailsComponentBuilder(): SportXRDetailsComponent.Builder

    /**
     * Compared with Federated, this list adds a logout subcomponent, and there is no MFA
     * subcomponent.
     */
    @Module(
        subcomponents = [
            SportXRLoginComponent::class,
            SportXRLogoutComponent::class,
            SportXRRefreshComponent::class,
            SportXRDetailsComponent::class
        ]
    )
    interface SportXRSubcomponentsModule

    /**
     * Binds the shared interfaces to SportXR implementations for logout, refresh and user details.
     */
    @Module
    interface SingletonModule {
        @Binds
        fun bindsLogoutWrapper(logoutWrapper: SportXRLogoutWrapper): LogoutWrapper

        /**
         * As in Federated, the device token verifier is the NoImplementation variant.
         */
        @Binds
        fun bindsMFAVerifierTokenWrapper(verifierTokenWrapper: DeviceTokenVerifierWrapper.NoImplementation): DeviceTokenVerifierWrapper

        /**
         * Uses the default AuthRepositoryImpl; ModernAccounts is the flow that replaces it.
         */
        @Binds
        fun bindsAuthRepository(authRepository: AuthRepository.AuthRepositoryImpl): AuthRepository

        @Binds
        fun bindsRefreshTokenWrapper(refreshTokenWrapper: SportXRTokenRefreshWrapper): RefreshTokenWrapper

        @Binds
        fun bindsUserDetailsWrapper(userDetailsWrapper: SportXRDetailsWrapper): UserDetailsWrapper
    }
}
