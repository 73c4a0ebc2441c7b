/*
 * Supplies UrlBuilder.HostModernAccountsUrlBuilder to a Dagger graph, using one UrlQueryBuilder
 * taken from the provider given to create.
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
public final class UrlBuilder_HostModernAccountsUrlBuilder_Factory implements Factory<UrlBuilder.HostModernAccountsUrlBuilder> {
  private final Provider<UrlQueryBuilder> urlQueryBuilderProvider;

  public UrlBuilder_HostModernAccountsUrlBuilder_Factory(
      Provider<UrlQueryBuilder> urlQueryBuilderProvider) {
    this.urlQueryBuilderProvider = urlQueryBuilderProvider;
  }

  @Override
  public UrlBuilder.HostModernAccountsUrlBuilder get() {
    // No instance is kept. Every call returns a new builder around whatever UrlQueryBuilder the
    // provider yields at that moment.
    return newInstance(urlQueryBuilderProvider.get());
  }

  public static UrlBuilder_HostModernAccountsUrlBuilder_Factory create(
      Provider<UrlQueryBuilder> urlQueryBuilderProvider) {
    return new UrlBuilder_HostModernAccountsUrlBuilder_Factory(urlQueryBuilderProvider);
  }

  public static UrlBuilder.HostModernAccountsUrlBuilder newInstance(
      UrlQueryBuilder urlQueryBuilder) {
    // The path used by get, and also open to callers that construct the host builder by hand.
    return new UrlBuilder.HostModernAccountsUrlBuilder(urlQueryBuilder);
  }
}
