/*
 * Declares the Dagger root graph for the ModernAccounts flow, which ComponentProvider also uses
 * for MicroFlex. The builder takes the per-instance values. SingletonModule binds the shared
 * wrapper interfaces and the auth repository to ModernAccounts implementations, and adds a
 * flow-specific preferences file name. The subcomponents module lets the graph create login,
 * logout, details, token-refresh and MFA subcomponents. Unlike the other two flows, it binds a
 * ModernAccounts MFA token verifier and exposes an MFA subcomponent.
 */
package com.dranotix.authenticationsdk.internal.di

import android.content.Context

import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.login.domain.LogoutWrapper
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import com.dranotix.authenticationsdk.internal.mfa.di.MFAComponent
import com.dranotix.authenticationsdk.internal.mfa.domain.DeviceTokenVerifierWrapper
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsAuthRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsDetailsComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLoginComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLogoutComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsTokenRefreshComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsDetailsWrapper
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsLogoutWrapper
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsMFATokenVerifierWrapper
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsTokenRefreshWrapper
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsWrapper

import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Component(
    modules = [
        ModernAccountsComponent.SingletonModule::class,
        ModernAccountsComponent.ModernAccountsSubcomponentsModule::class,
        CommonModule::class
    ]
)
internal interface ModernAccountsComponent : SingletonComponentInterface, RefreshTokenWrapperProvider {
    /**
     * Takes the same inputs as the Federated builder, and build fails if any setter was not
     * called. The qualifiers keep the String inputs distinct.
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

        fun build(): ModernAccountsComponent
    }

    /**
     * One builder accessor per subcomponent. Each subcomponent built from them inherits this
     * graph's bindings, including the ones from CommonModule.
     */
    fun modernAccountsLoginComponent(): ModernAccountsLoginComponent.Builder
    fun modernAccountsLogoutComponent(): ModernAccountsLogoutComponent.Builder
    fun modernAccountsUserDetailsComponent(): ModernAccountsDetailsComponent.Builder
    fun modernAccountsRefreshTokenComponent(): ModernAccountsTokenRefreshComponent.Builder
    fun modernAccountsMFAComponent(): MFAComponent.Builder

    /**
     * Five subcomponents are declared here, against three for Federated and four for SportXR.
     * MFAComponent appears only in this flow.
     */
    @Module(
        subcomponents = [
            ModernAccountsLoginComponent::class,
            ModernAccountsLogoutComponent::class,
            ModernAccountsDetailsComponent::class,
            ModernAccountsTokenRefreshComponent::class,
            MFAComponent::class
        ]
    )
    interface ModernAccountsSubcomponentsModule

    @Module
    interface SingletonModule {
        @Binds
        fun bindsLogoutWrapper(logoutWrapper: ModernAccountsLogoutWrapper): LogoutWrapper

        /**
         * Here the device token verifier is a ModernAccounts implementation, whereas Federated and
         * SportXR bind the NoImplementation variant.
         */
        @Binds
        fun bindsMFAVerifierTokenWrapper(verifierTokenWrapper: ModernAccountsMFATokenVerifierWrapper): DeviceTokenVerifierWrapper

        /**
         * Swaps in the ModernAccounts repository wherever AuthRepository is requested in this
         * graph and its subcomponents.
         */
        @Binds
        fun bindsAuthRepository(authRepository: ModernAccountsAuthRepository): AuthRepository

        @Binds
        fun bindsRefreshTokenWrapper(refreshTokenWrapper: ModernAccountsTokenRefreshWrapper): RefreshTokenWrapper

        @Binds
        fun bindsUserDetailsWrapper(userDetailsWrapper: ModernAccountsDetailsWrapper): UserDetailsWrapper

        @Module
        companion object {
            @Qualifiers.MASharedPreferences
            @Provides
            internal fun bindsMASharedPreferencesFileName() = "ModernAccountsAuthPreferencesTMAuthenticationSDK"
        }
    }
}
