/*
 * Supplies the SportXR login Service for Dagger by resolving a Retrofit instance and a base URL
 * string, then passing both to the providesLoginService method of the LoginModule companion. The
 * base URL string is the value bound under the BaseUrl qualifier named on the class. The result
 * goes through Preconditions.checkNotNullFromProvides, so a null Service from the module fails at
 * injection time instead of later inside the login repository.
 */
package com.dranotix.authenticationsdk.internal.sportxr.di;

import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRLoginRepository;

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
public final class SportXRLoginComponent_LoginModule_Companion_ProvidesLoginService$AuthenticationSDK_productionReleaseFactory implements Factory<SportXRLoginRepository.Service> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<String> baseUrlProvider;

  public SportXRLoginComponent_LoginModule_Companion_ProvidesLoginService$AuthenticationSDK_productionReleaseFactory(
      Provider<Retrofit> retrofitProvider, Provider<String> baseUrlProvider) {
    this.retrofitProvider = retrofitProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  // Both providers are read on every call, so each get() calls the module method again.
  @Override
  public SportXRLoginRepository.Service get() {
    return providesLoginService$AuthenticationSDK_productionRelease(retrofitProvider.get(), baseUrlProvider.get());
  }

  public static SportXRLoginComponent_LoginModule_Companion_ProvidesLoginService$AuthenticationSDK_productionReleaseFactory create(
      Provider<Retrofit> retrofitProvider, Provider<String> baseUrlProvider) {
    return new SportXRLoginComponent_LoginModule_Companion_ProvidesLoginService$AuthenticationSDK_productionReleaseFactory(retrofitProvider, baseUrlProvider);
  }

  // This static entry point skips the providers but still applies the null check, throwing
  // NullPointerException if the module method returns null.
  public static SportXRLoginRepository.Service providesLoginService$AuthenticationSDK_productionRelease(
      Retrofit retrofit, String baseUrl) {
    return Preconditions.checkNotNullFromProvides(SportXRLoginComponent.LoginModule.Companion.providesLoginService$AuthenticationSDK_productionRelease(retrofit, baseUrl));
  }
}
