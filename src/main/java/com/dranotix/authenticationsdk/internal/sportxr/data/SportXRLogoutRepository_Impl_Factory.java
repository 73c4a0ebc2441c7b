/*
 * Builds SportXRLogoutRepository.Impl objects for Dagger from four providers: the logout Service,
 * an AuthRepository, a consumer key string and the SportXR. get() resolves each provider and hands
 * the values to newInstance, which calls the Impl constructor, while create only wraps the
 * providers. The consumer key is the only String dependency, so it is the value bound under the
 * ApiKey qualifier named on the class.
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
public final class SportXRLogoutRepository_Impl_Factory implements Factory<SportXRLogoutRepository.Impl> {
  private final Provider<SportXRLogoutRepository.Service> serviceProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  // Supplies the consumer key that Impl receives as its third argument, after the AuthRepository.
  private final Provider<String> consumerKeyProvider;

  private final Provider<SportXR> sportXRProvider;

  public SportXRLogoutRepository_Impl_Factory(Provider<SportXRLogoutRepository.Service> serviceProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<String> consumerKeyProvider,
      Provider<SportXR> sportXRProvider) {
    this.serviceProvider = serviceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.consumerKeyProvider = consumerKeyProvider;
    this.sportXRProvider = sportXRProvider;
  }

  @Override
  public SportXRLogoutRepository.Impl get() {
    // Each get() pulls fresh values from all four providers and builds a new Impl. The argument
    // order must match the Impl constructor: service, authRepository, consumerKey, sportXR.
    return newInstance(serviceProvider.get(), authRepositoryProvider.get(), consumerKeyProvider.get(), sportXRProvider.get());
  }

  public static SportXRLogoutRepository_Impl_Factory create(
      Provider<SportXRLogoutRepository.Service> serviceProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<String> consumerKeyProvider,
      Provider<SportXR> sportXRProvider) {
    return new SportXRLogoutRepository_Impl_Factory(serviceProvider, authRepositoryProvider, consumerKeyProvider, sportXRProvider);
  }

  // Builds an Impl directly from values that are already resolved, with no provider lookup and no
  // null check. A null consumerKey therefore reaches the Impl constructor unchanged.
  public static SportXRLogoutRepository.Impl newInstance(SportXRLogoutRepository.Service service,
      AuthRepository authRepository, String consumerKey, SportXR sportXR) {
    return new SportXRLogoutRepository.Impl(service, authRepository, consumerKey, sportXR);
  }
}
