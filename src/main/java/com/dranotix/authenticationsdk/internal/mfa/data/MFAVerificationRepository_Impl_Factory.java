/*
 * Builds MFAVerificationRepository.Impl instances for Dagger from five dependencies: the
 * AuthRepository, the nested Service, a HeadersBuilder, the local user-details repository and a
 * String qualified as UniqueId. get pulls one value from each provider and forwards them to
 * newInstance, which calls the Impl constructor in the same order. Every get call makes a new
 * Impl. Sharing of the dependencies is left to their providers' scopes.
 */
package com.dranotix.authenticationsdk.internal.mfa.data;

import com.dranotix.authenticationsdk.internal.login.data.AuthRepository;
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder;
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsLocalRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Unlike the ApiKey factories above, the String here is qualified as UniqueId, so it receives a
 * different String binding.
 */
@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.UniqueId")
@DaggerGenerated
public final class MFAVerificationRepository_Impl_Factory implements Factory<MFAVerificationRepository.Impl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<MFAVerificationRepository.Service> serviceProvider;

  private final Provider<HeadersBuilder> headersBuilderProvider;

  private final Provider<UserDetailsLocalRepository> userDetailsLocalRepositoryProvider;

  private final Provider<String> uniqueIdProvider;

  public MFAVerificationRepository_Impl_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<MFAVerificationRepository.Service> serviceProvider,
      Provider<HeadersBuilder> headersBuilderProvider,
      Provider<UserDetailsLocalRepository> userDetailsLocalRepositoryProvider,
      Provider<String> uniqueIdProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.serviceProvider = serviceProvider;
    this.headersBuilderProvider = headersBuilderProvider;
    this.userDetailsLocalRepositoryProvider = userDetailsLocalRepositoryProvider;
    this.uniqueIdProvider = uniqueIdProvider;
  }

  @Override
  public MFAVerificationRepository.Impl get() {
    // Arguments run left to right, so the repository provider is queried before the service
    // provider, the reverse of the MFATokenRepository factory. The order must stay aligned with
    // the Impl constructor.
    return newInstance(authRepositoryProvider.get(), serviceProvider.get(), headersBuilderProvider.get(), userDetailsLocalRepositoryProvider.get(), uniqueIdProvider.get());
  }

  public static MFAVerificationRepository_Impl_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<MFAVerificationRepository.Service> serviceProvider,
      Provider<HeadersBuilder> headersBuilderProvider,
      Provider<UserDetailsLocalRepository> userDetailsLocalRepositoryProvider,
      Provider<String> uniqueIdProvider) {
    return new MFAVerificationRepository_Impl_Factory(authRepositoryProvider, serviceProvider, headersBuilderProvider, userDetailsLocalRepositoryProvider, uniqueIdProvider);
  }

  /**
   * Takes the dependencies by position, so any reordering of the Impl constructor parameters needs
   * the same change here and in get.
   */
  public static MFAVerificationRepository.Impl newInstance(AuthRepository authRepository,
      MFAVerificationRepository.Service service, HeadersBuilder headersBuilder,
      UserDetailsLocalRepository userDetailsLocalRepository, String uniqueId) {
    return new MFAVerificationRepository.Impl(authRepository, service, headersBuilder, userDetailsLocalRepository, uniqueId);
  }
}
