/*
 * Supplies FederatedLoginViewModel.Factory objects to Dagger, each wrapping a
 * FederatedTokenFetcher taken from the held provider. get pulls the fetcher and hands it to
 * newInstance, which calls the Factory constructor. Every get call therefore yields a new Factory
 * object.
 */
package com.dranotix.authenticationsdk.internal.federated.presentation;

import com.dranotix.authenticationsdk.internal.federated.domain.FederatedTokenFetcher;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FederatedLoginViewModel_Factory_Factory implements Factory<FederatedLoginViewModel.Factory> {
  /**
   * Queried once per get call; whether each Factory receives the same fetcher depends on how this
   * provider is scoped.
   */
  private final Provider<FederatedTokenFetcher> tokenfetcherProvider;

  public FederatedLoginViewModel_Factory_Factory(Provider<FederatedTokenFetcher> tokenfetcherProvider) {
    this.tokenfetcherProvider = tokenfetcherProvider;
  }

  @Override
  public FederatedLoginViewModel.Factory get() {
    return newInstance(tokenfetcherProvider.get());
  }

  public static FederatedLoginViewModel_Factory_Factory create(
      Provider<FederatedTokenFetcher> tokenfetcherProvider) {
    return new FederatedLoginViewModel_Factory_Factory(tokenfetcherProvider);
  }

  public static FederatedLoginViewModel.Factory newInstance(
      FederatedTokenFetcher tokenfetcher) {
    return new FederatedLoginViewModel.Factory(tokenfetcher);
  }
}
