/*
 * Declares the Dagger root graph for the Federated login flow. Its builder receives the
 * per-instance values that ComponentProvider supplies. SingletonModule maps the shared wrapper
 * interfaces to Federated implementations. The subcomponents module lets this graph create login,
 * refresh and details subcomponents that inherit those bindings, and CommonModule adds the
 * bindings common to all flows.
 */
package com.dranotix.authenticationsdk.internal.di

import android.content.Context

import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.federated.di.FederatedDetailsComponent
import com.dranotix.authenticationsdk.internal.federated.di.FederatedLoginComponent
import com.dranotix.authenticationsdk.internal.federated.di.FederatedRefreshComponent
import com.dranotix.authenticationsdk.internal.federated.domain.FederatedDetailsWrapper
import com.dranotix.authenticationsdk.internal.federated.domain.FederatedLogoutWrapper
import com.dranotix.authenticationsdk.internal.federated.domain.FederatedTokenRefreshWrapper
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.login.domain.LogoutWrapper
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import com.dranotix.authenticationsdk.internal.mfa.domain.DeviceTokenVerifierWrapper
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsWrapper

import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Module

import retrofit2.Retrofit

@Component(
    modules = [
        FederatedComponent.FederatedSubcomponentsModule::class,
        FederatedComponent.SingletonModule::class,
        CommonModule::class
    ]
)
internal interface FederatedComponent : SingletonComponentInterface, RefreshTokenWrapperProvider {
    /**
     * The String inputs carry distinct qualifiers so Dagger can tell app name, API key and unique
     * ID apart. build fails if any setter was skipped.
     */
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun appName(@Qualifiers.AppName appName: String): Builder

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

        fun build(): FederatedComponent
    }

    /**
     * Callers obtain subcomponent builders here, and the subcomponents they build see every
     * binding of this graph.
     */
    fun loginComponentBuilder(): FederatedLoginComponent.Builder
    fun refreshComponentBuilder(): FederatedRefreshComponent.Builder
    fun detailsComponentBuilder(): FederatedDetailsComponent.Builder

    /**
     * Declaring the subcomponents on a module also makes their builders available for injection
     * inside this graph.
     */
    @Module(
        subcomponents = [
            FederatedLoginComponent::class,
            FederatedRefreshComponent::class,
            FederatedDetailsComponent::class
        ]
    )
    interface FederatedSubcomponentsModule

    @Module
    interface SingletonModule {
        @Binds
        fun bindsLogoutWrapper(logoutWrapper: FederatedLogoutWrapper): LogoutWrapper

        /**
         * This flow binds the NoImplementation variant of the device token verifier rather than a
         * flow-specific one.
         */
        @Binds
        fun bindsMFAVerifierTokenWrapper(verifierTokenWrapper: DeviceTokenVerifierWrapper.NoImplementation): DeviceTokenVerifierWrapper

        /**
         * The default AuthRepositoryImpl is used here, as in SportXR, while ModernAccounts binds
         * its own repository.
         */
        @Binds
        fun bindsAuthRepository(authRepository: AuthRepository.AuthRepositoryImpl): AuthRepository

        @Binds
        fun bindsRefreshTokenWrapper(refreshTokenWrapper: FederatedTokenRefreshWrapper): RefreshTokenWrapper

        @Binds
        fun bindsUserDetailsWrapper(userDetailsWrapper: FederatedDetailsWrapper): UserDetailsWrapper
    }
}
