/*
 * Fills six dependency fields of a TMAuthentication.Builder from held providers. The constructor,
 * or the static create, takes the providers in a fixed positional order: auth repository, logout,
 * user details, refresh token, device-token verifier, local user details. It stores them until
 * injectMembers runs. injectMembers then asks each provider for a value and passes it to the
 * matching static setter, which writes straight into the builder's field. The static setters can
 * also be called on their own to set one field without going through a provider.
 */
package com.dranotix.authenticationsdk;

import com.dranotix.authenticationsdk.internal.login.data.AuthRepository;
import com.dranotix.authenticationsdk.internal.login.domain.LogoutWrapper;
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper;
import com.dranotix.authenticationsdk.internal.mfa.domain.DeviceTokenVerifierWrapper;
import com.dranotix.authenticationsdk.internal.userDetails.domain.LocalUserDetailsWrapper;
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsWrapper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class TMAuthentication_Builder_MembersInjector implements MembersInjector<TMAuthentication.Builder> {
    /**
     * Providers are kept rather than values, so no dependency is fetched until injectMembers runs.
     * The field declaration order differs from the constructor's parameter order, and callers must
     * follow the parameter order.
     */
    private final Provider<AuthRepository> authRepositoryProvider;
    private final Provider<LocalUserDetailsWrapper> localUserDetailsWrapperProvider;
    private final Provider<DeviceTokenVerifierWrapper> mfaTokenVerifierWrapperProvider;
    private final Provider<LogoutWrapper> logoutWrapperProvider;
    private final Provider<RefreshTokenWrapper> refreshTokenWrapperProvider;
    private final Provider<UserDetailsWrapper> userDetailsWrapperProvider;

    /**
     * The wiring follows parameter position: for example provider5 goes to
     * mfaTokenVerifierWrapperProvider and provider6 goes to localUserDetailsWrapperProvider. Each
     * parameter has a distinct generic type, so passing providers in the wrong order fails to
     * compile rather than miswiring.
     */
    public TMAuthentication_Builder_MembersInjector(Provider<AuthRepository> provider, Provider<LogoutWrapper> provider2, Provider<UserDetailsWrapper> provider3, Provider<RefreshTokenWrapper> provider4, Provider<DeviceTokenVerifierWrapper> provider5, Provider<LocalUserDetailsWrapper> provider6) {
        this.authRepositoryProvider = provider;
        this.logoutWrapperProvider = provider2;
        this.userDetailsWrapperProvider = provider3;
        this.refreshTokenWrapperProvider = provider4;
        this.mfaTokenVerifierWrapperProvider = provider5;
        this.localUserDetailsWrapperProvider = provider6;
    }

    public static MembersInjector<TMAuthentication.Builder> create(Provider<AuthRepository> provider, Provider<LogoutWrapper> provider2, Provider<UserDetailsWrapper> provider3, Provider<RefreshTokenWrapper> provider4, Provider<DeviceTokenVerifierWrapper> provider5, Provider<LocalUserDetailsWrapper> provider6) {
        return new TMAuthentication_Builder_MembersInjector(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * Each provider's get() is called once per injection, in the order below. If one throws, the
     * fields set before it keep their new values and the remaining fields are left untouched.
     */
    @Override // dagger.MembersInjector
    public void injectMembers(TMAuthentication.Builder builder) {
        injectAuthRepository(builder, this.authRepositoryProvider.get());
        injectLogoutWrapper(builder, this.logoutWrapperProvider.get());
        injectUserDetailsWrapper(builder, this.userDetailsWrapperProvider.get());
        injectRefreshTokenWrapper(builder, this.refreshTokenWrapperProvider.get());
        injectMfaTokenVerifierWrapper(builder, this.mfaTokenVerifierWrapperProvider.get());
        injectLocalUserDetailsWrapper(builder, this.localUserDetailsWrapperProvider.get());
    }

    /**
     * The annotation string names the builder field this setter writes. That field is called
     * mfaTokenVerifierWrapper even though its type is DeviceTokenVerifierWrapper.
     */
    @InjectedFieldSignature("com.dranotix.authenticationsdk.TMAuthentication.Builder.mfaTokenVerifierWrapper")
    public static void injectMfaTokenVerifierWrapper(TMAuthentication.Builder builder, DeviceTokenVerifierWrapper deviceTokenVerifierWrapper) {
        // The value is assigned as is, with no null check, so a null from the caller ends up in
        // the builder field.
        builder.mfaTokenVerifierWrapper = deviceTokenVerifierWrapper;
    }

    @InjectedFieldSignature("com.dranotix.authenticationsdk.TMAuthentication.Builder.localUserDetailsWrapper")
    public static void injectLocalUserDetailsWrapper(TMAuthentication.Builder builder, LocalUserDetailsWrapper localUserDetailsWrapper) {
        builder.localUserDetailsWrapper = localUserDetailsWrapper;
    }

    @InjectedFieldSignature("com.dranotix.authenticationsdk.TMAuthentication.Builder.userDetailsWrapper")
    public static void injectUserDetailsWrapper(TMAuthentication.Builder builder, UserDetailsWrapper userDetailsWrapper) {
        builder.userDetailsWrapper = userDetailsWrapper;
    }

    @InjectedFieldSignature("com.dranotix.authenticationsdk.TMAuthentication.Builder.refreshTokenWrapper")
    public static void injectRefreshTokenWrapper(TMAuthentication.Builder builder, RefreshTokenWrapper refreshTokenWrapper) {
        builder.refreshTokenWrapper = refreshTokenWrapper;
    }

    @InjectedFieldSignature("com.dranotix.authenticationsdk.TMAuthentication.Builder.authRepository")
    public static void injectAuthRepository(TMAuthentication.Builder builder, AuthRepository authRepository) {
        // These setters assign package-visible builder fields directly, so the builder's fields
        // must stay accessible from this package for this class to compile.
        builder.authRepository = authRepository;
    }

    @InjectedFieldSignature("com.dranotix.authenticationsdk.TMAuthentication.Builder.logoutWrapper")
    public static void injectLogoutWrapper(TMAuthentication.Builder builder, LogoutWrapper logoutWrapper) {
        builder.logoutWrapper = logoutWrapper;
    }
}
