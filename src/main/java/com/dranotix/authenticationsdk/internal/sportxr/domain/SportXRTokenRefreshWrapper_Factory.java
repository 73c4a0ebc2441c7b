/*
 * Supplies SportXRTokenRefreshWrapper instances for Dagger from a provider of
 * SportXRRefreshComponent.Builder. get() takes a builder from the provider and hands it to
 * newInstance, which calls the wrapper constructor. create builds the factory when the graph is
 * set up. A new wrapper comes out of every get() call.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain;

import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRRefreshComponent;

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
public final class SportXRTokenRefreshWrapper_Factory implements Factory<SportXRTokenRefreshWrapper> {
  private final Provider<SportXRRefreshComponent.Builder> builderProvider;

  public SportXRTokenRefreshWrapper_Factory(
      Provider<SportXRRefreshComponent.Builder> builderProvider) {
    this.builderProvider = builderProvider;
  }

  @Override
  public SportXRTokenRefreshWrapper get() {
    // If the provider yields the same builder each time, the separate wrappers built here will
    // share that builder.
    return newInstance(builderProvider.get());
  }

  public static SportXRTokenRefreshWrapper_Factory create(
      Provider<SportXRRefreshComponent.Builder> builderProvider) {
    return new SportXRTokenRefreshWrapper_Factory(builderProvider);
  }

  public static SportXRTokenRefreshWrapper newInstance(SportXRRefreshComponent.Builder builder) {
    return new SportXRTokenRefreshWrapper(builder);
  }
}
