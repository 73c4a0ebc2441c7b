/*
 * Supplies the SportXR logout Service for Dagger: get() resolves a Retrofit instance and the base
 * URL string and hands them to the providesLogoutService method of the LogoutModule companion. The
 * String comes from the binding that carries the BaseUrl qualifier named on the class. Wrapping
 * the module's result in Preconditions.checkNotNullFromProvides turns a null return into an
 * immediate NullPointerException, so a null Service is never handed out through this path.
 */
package com.dranotix.authenticationsdk.internal.sportxr.di;

import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRLogoutRepository;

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
public final class SportXRLogoutComponent_LogoutModule_Companion_ProvidesLogoutService$AuthenticationSDK_productionReleaseFactory implements Factory<SportXRLogoutRepository.Service> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<String> baseUrlProvider;

  public SportXRLogoutComponent_LogoutModule_Companion_ProvidesLogoutService$AuthenticationSDK_productionReleaseFactory(
      Provider<Retrofit> retrofitProvider, Provider<String> baseUrlProvider) {
    this.retrofitProvider = retrofitProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  // Nothing is cached here. Every call reads both providers and calls the module method again.
  @Override
  public SportXRLogoutRepository.Service get() {
    return providesLogoutService$AuthenticationSDK_productionRelease(retrofitProvider.get(), baseUrlProvider.get());
  }

  public static SportXRLogoutComponent_LogoutModule_Companion_ProvidesLogoutService$AuthenticationSDK_productionReleaseFactory create(
      Provider<Retrofit> retrofitProvider, Provider<String> baseUrlProvider) {
    return new SportXRLogoutComponent_LogoutModule_Companion_ProvidesLogoutService$AuthenticationSDK_productionReleaseFactory(retrofitProvider, baseUrlProvider);
  }

  // This can be called without providers when both values are already resolved, and the same
  // non-null check applies.
  public static SportXRLogoutRepository.Service providesLogoutService$AuthenticationSDK_productionRelease(
      Retrofit retrofit, String baseUrl) {
    return Preconditions.checkNotNullFromProvides(SportXRLogoutComponent.LogoutModule.Companion.providesLogoutService$AuthenticationSDK_productionRelease(retrofit, baseUrl));
  }
}
