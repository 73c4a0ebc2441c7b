/*
 * Builds SportXRRefreshRepository.Impl objects for Dagger from providers of the refresh Service,
 * the consumer key, an AuthRepository and the SportXR. get() resolves all four and forwards them
 * to newInstance, which calls the Impl constructor, while create only wraps the providers. The
 * consumer key is the only String dependency, so it is the value tied to the ApiKey qualifier
 * named on the class.
 */
package com.dranotix.authenticationsdk.internal.sportxr.data;

import com.dranotix.authenticationsdk.SportXR;
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.ApiKey")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SportXRRefreshRepository_Impl_Factory implements Factory<SportXRRefreshRepository.Impl> {
  private final Provider<SportXRRefreshRepository.Service> serviceProvider;

  // Unlike in the logout factory, the consumer key comes second here, before the AuthRepository,
  // which matches the parameter order of this Impl constructor.
  private final Provider<String> consumerKeyProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SportXR> sportXRProvider;

  public SportXRRefreshRepository_Impl_Factory(
      Provider<SportXRRefreshRepository.Service> serviceProvider,
      Provider<String> consumerKeyProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<SportXR> sportXRProvider) {
    this.serviceProvider = serviceProvider;
    this.consumerKeyProvider = consumerKeyProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.sportXRProvider = sportXRProvider;
  }

  // Each call asks every provider again and constructs a new Impl, because this factory caches
  // nothing.
  @Override
  public SportXRRefreshRepository.Impl get() {
    return newInstance(serviceProvider.get(), consumerKeyProvider.get(), authRepositoryProvider.get(), sportXRProvider.get());
  }

  public static SportXRRefreshRepository_Impl_Factory create(
      Provider<SportXRRefreshRepository.Service> serviceProvider,
      Provider<String> consumerKeyProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<SportXR> sportXRProvider) {
    return new SportXRRefreshRepository_Impl_Factory(serviceProvider, consumerKeyProvider, authRepositoryProvider, sportXRProvider);
  }

  public static SportXRRefreshRepository.Impl newInstance(SportXRRefreshRepository.Service service,
      String consumerKey, AuthRepository authRepository, SportXR sportXR) {
    return new SportXRRefreshRepository.Impl(service, consumerKey, authRepository, sportXR);
  }
}
