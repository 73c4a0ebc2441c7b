/*
 * Builds SportXRLoginRepository.Impl instances for Dagger by taking a login Service and a SportXR
 * from the two stored providers and passing them to the Impl constructor. The static create method
 * wraps the providers into a factory. Callers that already hold both values can use newInstance to
 * build an Impl directly.
 */
package com.dranotix.authenticationsdk.internal.sportxr.data;

import com.dranotix.authenticationsdk.SportXR;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SportXRLoginRepository_Impl_Factory implements Factory<SportXRLoginRepository.Impl> {
  private final Provider<SportXRLoginRepository.Service> serviceProvider;

  private final Provider<SportXR> sportXRProvider;

  public SportXRLoginRepository_Impl_Factory(
      Provider<SportXRLoginRepository.Service> serviceProvider, Provider<SportXR> sportXRProvider) {
    this.serviceProvider = serviceProvider;
    this.sportXRProvider = sportXRProvider;
  }

  // This factory keeps no cached instance. Every call reads both providers again and constructs a
  // separate Impl through newInstance.
  @Override
  public SportXRLoginRepository.Impl get() {
    return newInstance(serviceProvider.get(), sportXRProvider.get());
  }

  public static SportXRLoginRepository_Impl_Factory create(
      Provider<SportXRLoginRepository.Service> serviceProvider,
      Provider<SportXR> sportXRProvider) {
    return new SportXRLoginRepository_Impl_Factory(serviceProvider, sportXRProvider);
  }

  public static SportXRLoginRepository.Impl newInstance(SportXRLoginRepository.Service service,
      SportXR sportXR) {
    return new SportXRLoginRepository.Impl(service, sportXR);
  }
}
