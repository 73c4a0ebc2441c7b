/*
 * Produces SportXRTokenRefresh objects for Dagger from a SportXRRefreshRepository provider and an
 * AuthDataSaver provider. get() resolves the repository and then the saver, and passes them to
 * newInstance, which calls the SportXRTokenRefresh constructor in that order. create builds the
 * factory when the graph is wired. The factory keeps only the providers, so whether refresh
 * objects share a repository or saver depends on how those providers are bound.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain;

import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver;
import com.dranotix.authenticationsdk.internal.sportxr.data.SportXRRefreshRepository;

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
public final class SportXRTokenRefresh_Factory implements Factory<SportXRTokenRefresh> {
  private final Provider<SportXRRefreshRepository> repositoryProvider;

  private final Provider<AuthDataSaver> authDataSaverProvider;

  public SportXRTokenRefresh_Factory(Provider<SportXRRefreshRepository> repositoryProvider,
      Provider<AuthDataSaver> authDataSaverProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authDataSaverProvider = authDataSaverProvider;
  }

  @Override
  public SportXRTokenRefresh get() {
    return newInstance(repositoryProvider.get(), authDataSaverProvider.get());
  }

  public static SportXRTokenRefresh_Factory create(
      Provider<SportXRRefreshRepository> repositoryProvider,
      Provider<AuthDataSaver> authDataSaverProvider) {
    return new SportXRTokenRefresh_Factory(repositoryProvider, authDataSaverProvider);
  }

  public static SportXRTokenRefresh newInstance(SportXRRefreshRepository repository,
      AuthDataSaver authDataSaver) {
    return new SportXRTokenRefresh(repository, authDataSaver);
  }
}
