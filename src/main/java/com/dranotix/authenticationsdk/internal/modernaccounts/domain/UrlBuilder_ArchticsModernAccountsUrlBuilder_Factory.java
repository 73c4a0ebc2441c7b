/*
 * Supplies UrlBuilder.ArchticsModernAccountsUrlBuilder to a Dagger graph. Its only dependency, a
 * UrlQueryBuilder, comes from a provider that is stored once create is called.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UrlBuilder_ArchticsModernAccountsUrlBuilder_Factory implements Factory<UrlBuilder.ArchticsModernAccountsUrlBuilder> {
  private final Provider<UrlQueryBuilder> urlQueryBuilderProvider;

  public UrlBuilder_ArchticsModernAccountsUrlBuilder_Factory(
      Provider<UrlQueryBuilder> urlQueryBuilderProvider) {
    this.urlQueryBuilderProvider = urlQueryBuilderProvider;
  }

  @Override
  public UrlBuilder.ArchticsModernAccountsUrlBuilder get() {
    // Each call asks the provider again, so every builder returned is new. The UrlQueryBuilder
    // inside it may be shared or fresh, depending on how that provider is bound.
    return newInstance(urlQueryBuilderProvider.get());
  }

  public static UrlBuilder_ArchticsModernAccountsUrlBuilder_Factory create(
      Provider<UrlQueryBuilder> urlQueryBuilderProvider) {
    return new UrlBuilder_ArchticsModernAccountsUrlBuilder_Factory(urlQueryBuilderProvider);
  }

  public static UrlBuilder.ArchticsModernAccountsUrlBuilder newInstance(
      UrlQueryBuilder urlQueryBuilder) {
    // Builds the object directly for callers that already hold a UrlQueryBuilder.
    return new UrlBuilder.ArchticsModernAccountsUrlBuilder(urlQueryBuilder);
  }
}
