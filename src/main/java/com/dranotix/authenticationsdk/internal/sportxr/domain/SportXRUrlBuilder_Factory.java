/*
 * Builds SportXRUrlBuilder objects for Dagger from a SportXR provider and a String provider. get()
 * resolves both, SportXR first, and passes them to newInstance, which calls the SportXRUrlBuilder
 * constructor.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain;

import com.dranotix.authenticationsdk.SportXR;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.BaseUrl")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SportXRUrlBuilder_Factory implements Factory<SportXRUrlBuilder> {
  private final Provider<SportXR> sportXRProvider;

  // This provider is queried inside get(), so the base URL string is fetched from the graph each
  // time a SportXRUrlBuilder is made.
  private final Provider<String> baseUrlProvider;

  public SportXRUrlBuilder_Factory(Provider<SportXR> sportXRProvider,
      Provider<String> baseUrlProvider) {
    this.sportXRProvider = sportXRProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public SportXRUrlBuilder get() {
    return newInstance(sportXRProvider.get(), baseUrlProvider.get());
  }

  public static SportXRUrlBuilder_Factory create(Provider<SportXR> sportXRProvider,
      Provider<String> baseUrlProvider) {
    return new SportXRUrlBuilder_Factory(sportXRProvider, baseUrlProvider);
  }

  public static SportXRUrlBuilder newInstance(SportXR sportXR, String baseUrl) {
    return new SportXRUrlBuilder(sportXR, baseUrl);
  }
}
