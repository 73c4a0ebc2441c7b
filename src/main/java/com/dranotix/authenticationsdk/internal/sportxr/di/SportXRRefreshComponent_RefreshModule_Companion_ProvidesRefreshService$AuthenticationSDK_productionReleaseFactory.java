/*
 * Supplies the SportXR refresh Service for Dagger. get() takes a Retrofit and the
 * BaseUrl-qualified string from its providers and passes them, in that order, to the
 * providesRefreshService method of the RefreshModule companion.
 * Preconditions.checkNotNullFromProvides rejects a null return from that module method with a
 * NullPointerException when the Service is provided.
 */
package com.dranotix.authenticationsdk.internal.sportxr.di;

import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRRefreshRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.BaseUrl")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SportXRRefreshComponent_RefreshModule_Companion_ProvidesRefreshService$AuthenticationSDK_productionReleaseFactory implements Factory<SportXRRefreshRepository.Service> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<String> baseUrlProvider;

  // The constructor only stores the providers. Neither is read until get() runs, so building the
  // factory triggers no Retrofit or URL lookup.
  public SportXRRefreshComponent_RefreshModule_Companion_ProvidesRefreshService$AuthenticationSDK_productionReleaseFactory(
      Provider<Retrofit> retrofitProvider, Provider<String> baseUrlProvider) {
    this.retrofitProvider = retrofitProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  // Every call resolves both providers again and calls the module method again, because this
  // factory keeps no instance.
  @Override
  public SportXRRefreshRepository.Service get() {
    return providesRefreshService$AuthenticationSDK_productionRelease(retrofitProvider.get(), baseUrlProvider.get());
  }

  public static SportXRRefreshComponent_RefreshModule_Companion_ProvidesRefreshService$AuthenticationSDK_productionReleaseFactory create(
      Provider<Retrofit> retrofitProvider, Provider<String> baseUrlProvider) {
    return new SportXRRefreshComponent_RefreshModule_Companion_ProvidesRefreshService$AuthenticationSDK_productionReleaseFactory(retrofitProvider, baseUrlProvider);
  }

  // This static path serves callers that already hold the Retrofit and base URL, and the null
  // check still applies.
  public static SportXRRefreshRepository.Service providesRefreshService$AuthenticationSDK_productionRelease(
      Retrofit retrofit, String baseUrl) {
    return Preconditions.checkNotNullFromProvides(SportXRRefreshComponent.RefreshModule.Companion.providesRefreshService$AuthenticationSDK_productionRelease(retrofit, baseUrl));
  }
}
