/*
 * Provides UrlQueryBuilder instances built from two values resolved in the graph: a unique id
 * String and a TMXDeploymentEnvironment.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain;

import com.dranotix.authenticationsdk.TMXDeploymentEnvironment;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Both dependencies are requested with the qualifiers listed, so the graph needs bindings under
 * those exact qualifiers. An unqualified String or environment binding does not satisfy them.
 */
@ScopeMetadata
@QualifierMetadata({
    "com.dranotix.authenticationsdk.internal.di.Qualifiers.UniqueId",
    "com.dranotix.authenticationsdk.internal.di.Qualifiers.Environment"
})
@DaggerGenerated
public final class UrlQueryBuilder_Factory implements Factory<UrlQueryBuilder> {
  private final Provider<String> uniqueIdProvider;

  private final Provider<TMXDeploymentEnvironment> environmentProvider;

  public UrlQueryBuilder_Factory(Provider<String> uniqueIdProvider,
      Provider<TMXDeploymentEnvironment> environmentProvider) {
    this.uniqueIdProvider = uniqueIdProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public UrlQueryBuilder get() {
    // Reads both providers on every call and returns a new UrlQueryBuilder. The two values are
    // passed in id-then-environment order.
    return newInstance(uniqueIdProvider.get(), environmentProvider.get());
  }

  public static UrlQueryBuilder_Factory create(Provider<String> uniqueIdProvider,
      Provider<TMXDeploymentEnvironment> environmentProvider) {
    return new UrlQueryBuilder_Factory(uniqueIdProvider, environmentProvider);
  }

  // Takes the two values already resolved, so it can build a UrlQueryBuilder outside the graph
  // with any id and environment.
  public static UrlQueryBuilder newInstance(String uniqueId,
      TMXDeploymentEnvironment deploymentEnvironment) {
    return new UrlQueryBuilder(uniqueId, deploymentEnvironment);
  }
}
