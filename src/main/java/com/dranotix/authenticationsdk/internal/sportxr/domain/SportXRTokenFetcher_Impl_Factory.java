/*
 * Produces SportXRTokenFetcher.Impl objects for Dagger from a SportXRLoginRepository provider and
 * an AuthDataSaver provider. Each get() resolves one value from each provider, repository first,
 * and passes both to newInstance, which runs the Impl constructor. The factory stores only the
 * providers, so it keeps no fetcher between calls. create is how the graph builds the factory.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain;

import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver;
import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRLoginRepository;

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
public final class SportXRTokenFetcher_Impl_Factory implements Factory<SportXRTokenFetcher.Impl> {
  private final Provider<SportXRLoginRepository> repositoryProvider;

  private final Provider<AuthDataSaver> authDataSaverProvider;

  public SportXRTokenFetcher_Impl_Factory(Provider<SportXRLoginRepository> repositoryProvider,
      Provider<AuthDataSaver> authDataSaverProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authDataSaverProvider = authDataSaverProvider;
  }

  @Override
  public SportXRTokenFetcher.Impl get() {
    return newInstance(repositoryProvider.get(), authDataSaverProvider.get());
  }

  public static SportXRTokenFetcher_Impl_Factory create(
      Provider<SportXRLoginRepository> repositoryProvider,
      Provider<AuthDataSaver> authDataSaverProvider) {
    return new SportXRTokenFetcher_Impl_Factory(repositoryProvider, authDataSaverProvider);
  }

  // The argument order mirrors the Impl constructor: the repository first, then the saver.
  public static SportXRTokenFetcher.Impl newInstance(SportXRLoginRepository repository,
      AuthDataSaver authDataSaver) {
    return new SportXRTokenFetcher.Impl(repository, authDataSaver);
  }
}
