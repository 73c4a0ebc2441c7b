/*
 * Produces SportXRUserDetailsFetcher objects for Dagger from three providers: a
 * UserDetailsRepository, an AuthRepository and a String. get() resolves them in that order and
 * passes them to newInstance, which calls the fetcher constructor in the same order. create builds
 * the factory when the graph is wired, and every get() yields a new fetcher.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain;

import com.dranotix.authenticationsdk.internal.login.data.AuthRepository;
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.ApiKey")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SportXRUserDetailsFetcher_Factory implements Factory<SportXRUserDetailsFetcher> {
  private final Provider<UserDetailsRepository> userDetailsRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<String> apiKeyProvider;

  public SportXRUserDetailsFetcher_Factory(
      Provider<UserDetailsRepository> userDetailsRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<String> apiKeyProvider) {
    this.userDetailsRepositoryProvider = userDetailsRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.apiKeyProvider = apiKeyProvider;
  }

  @Override
  public SportXRUserDetailsFetcher get() {
    // All three providers are queried on every call. If what they return changes, the change shows
    // up in the next fetcher built, not in fetchers already made.
    return newInstance(userDetailsRepositoryProvider.get(), authRepositoryProvider.get(), apiKeyProvider.get());
  }

  public static SportXRUserDetailsFetcher_Factory create(
      Provider<UserDetailsRepository> userDetailsRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<String> apiKeyProvider) {
    return new SportXRUserDetailsFetcher_Factory(userDetailsRepositoryProvider, authRepositoryProvider, apiKeyProvider);
  }

  public static SportXRUserDetailsFetcher newInstance(UserDetailsRepository userDetailsRepository,
      AuthRepository authRepository, String apiKey) {
    return new SportXRUserDetailsFetcher(userDetailsRepository, authRepository, apiKey);
  }
}
