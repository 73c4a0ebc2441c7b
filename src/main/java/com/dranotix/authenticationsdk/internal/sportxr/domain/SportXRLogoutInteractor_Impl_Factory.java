/*
 * Builds SportXRLogoutInteractor.Impl objects for Dagger from a provider of
 * SportXRLogoutRepository. create wraps the provider in a factory. get() resolves one repository
 * per call and hands it to newInstance, which calls the Impl constructor. Every get() therefore
 * yields a separate Impl, even when the repository provider returns a shared repository.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain;

import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRLogoutRepository;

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
public final class SportXRLogoutInteractor_Impl_Factory implements Factory<SportXRLogoutInteractor.Impl> {
  private final Provider<SportXRLogoutRepository> repositoryProvider;

  public SportXRLogoutInteractor_Impl_Factory(Provider<SportXRLogoutRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SportXRLogoutInteractor.Impl get() {
    // The repository is resolved here and not in the constructor, so wiring the factory needs no
    // repository yet.
    return newInstance(repositoryProvider.get());
  }

  public static SportXRLogoutInteractor_Impl_Factory create(
      Provider<SportXRLogoutRepository> repositoryProvider) {
    return new SportXRLogoutInteractor_Impl_Factory(repositoryProvider);
  }

  public static SportXRLogoutInteractor.Impl newInstance(SportXRLogoutRepository repository) {
    return new SportXRLogoutInteractor.Impl(repository);
  }
}
