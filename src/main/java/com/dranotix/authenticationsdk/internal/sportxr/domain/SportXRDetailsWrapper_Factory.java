/*
 * Supplies SportXRDetailsWrapper instances to Dagger from a provider of
 * SportXRDetailsComponent.Builder. Each get() call asks that provider for a builder and passes it
 * to a new wrapper. create builds the factory once when the graph is wired, and newInstance is the
 * plain constructor call that get() and graph code share.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain;

import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRDetailsComponent;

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
public final class SportXRDetailsWrapper_Factory implements Factory<SportXRDetailsWrapper> {
  // The provider is held instead of a builder, so a builder is looked up only when get() runs and
  // not when the factory is created.
  private final Provider<SportXRDetailsComponent.Builder> builderProvider;

  public SportXRDetailsWrapper_Factory(Provider<SportXRDetailsComponent.Builder> builderProvider) {
    this.builderProvider = builderProvider;
  }

  @Override
  public SportXRDetailsWrapper get() {
    return newInstance(builderProvider.get());
  }

  public static SportXRDetailsWrapper_Factory create(
      Provider<SportXRDetailsComponent.Builder> builderProvider) {
    return new SportXRDetailsWrapper_Factory(builderProvider);
  }

  public static SportXRDetailsWrapper newInstance(SportXRDetailsComponent.Builder builder) {
    return new SportXRDetailsWrapper(builder);
  }
}
