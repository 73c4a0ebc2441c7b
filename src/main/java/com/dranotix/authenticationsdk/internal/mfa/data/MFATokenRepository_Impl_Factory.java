/*
 * Builds MFATokenRepository.Impl instances for Dagger from five dependencies: the nested Service,
 * the AuthRepository, a HeadersBuilder, an ApiKey-qualified consumer key String and the local
 * user-details repository. get pulls one value from each provider and forwards them to
 * newInstance, which calls the Impl constructor with the same order. Nothing is cached, so each
 * get call yields a new Impl. Whether its dependencies are shared between Impl objects depends on
 * their own provider scopes.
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

@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.ApiKey")
@DaggerGenerated
public final class MFATokenRepository_Impl_Factory implements Factory<MFATokenRepository.Impl> {
  private final Provider<MFATokenRepository.Service> serviceProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<HeadersBuilder> headersBuilderProvider;

  /**
   * This is the only String dependency here, and it is tagged with the ApiKey qualifier named on
   * the class.
   */
  private final Provider<String> consumerKeyProvider;

  private final Provider<UserDetailsLocalRepository> userDetailsLocalRepositoryProvider;

  public MFATokenRepository_Impl_Factory(Provider<MFATokenRepository.Service> serviceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<HeadersBuilder> headersBuilderProvider,
      Provider<String> consumerKeyProvider,
      Provider<UserDetailsLocalRepository> userDetailsLocalRepositoryProvider) {
    this.serviceProvider = serviceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.headersBuilderProvider = headersBuilderProvider;
    this.consumerKeyProvider = consumerKeyProvider;
    this.userDetailsLocalRepositoryProvider = userDetailsLocalRepositoryProvider;
  }

  @Override
  public MFATokenRepository.Impl get() {
    // Java evaluates arguments left to right, so the service provider is queried first and the
    // user-details provider last. The order only matters if a provider does work while producing
    // its value.
    return newInstance(serviceProvider.get(), authRepositoryProvider.get(), headersBuilderProvider.get(), consumerKeyProvider.get(), userDetailsLocalRepositoryProvider.get());
  }

  public static MFATokenRepository_Impl_Factory create(
      Provider<MFATokenRepository.Service> serviceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<HeadersBuilder> headersBuilderProvider,
      Provider<String> consumerKeyProvider,
      Provider<UserDetailsLocalRepository> userDetailsLocalRepositoryProvider) {
    return new MFATokenRepository_Impl_Factory(serviceProvider, authRepositoryProvider, headersBuilderProvider, consumerKeyProvider, userDetailsLocalRepositoryProvider);
  }

  /**
   * Usable without providers when the five values are already at hand. The parameter order mirrors
   * the Impl constructor, so both must change together.
   */
  public static MFATokenRepository.Impl newInstance(MFATokenRepository.Service service,
      AuthRepository authRepository, HeadersBuilder headersBuilder, String consumerKey,
      UserDetailsLocalRepository userDetailsLocalRepository) {
    return new MFATokenRepository.Impl(service, authRepository, headersBuilder, consumerKey, userDetailsLocalRepository);
  }
}
