/*
 * Builds ModernAccountsTokenRefresh objects for a Dagger graph from five providers: an auth
 * repository, a token refresh repository, an auth data saver, a String consumer key and
 * ModernAccountsData. create stores the providers once, when the graph is wired. get then pulls
 * one value from each provider per call, and newInstance passes those values to the constructor in
 * a fixed order.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain;

import com.dranotix.authenticationsdk.ModernAccountsData;
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository;
import com.dranotix.authenticationsdk.internal.login.domain.AuthDataSaver;
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsTokenRefreshRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The one qualifier listed applies to a dependency that is matched by qualifier as well as by
 * type. consumerKeyProvider is the only plain String provider here, so the qualifier keeps it
 * apart from other String bindings.
 */
@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.ApiKey")
@DaggerGenerated
public final class ModernAccountsTokenRefresh_Factory implements Factory<ModernAccountsTokenRefresh> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ModernAccountsTokenRefreshRepository> refreshRepositoryProvider;

  private final Provider<AuthDataSaver> authDataSaverProvider;

  private final Provider<String> consumerKeyProvider;

  private final Provider<ModernAccountsData> dataProvider;

  public ModernAccountsTokenRefresh_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ModernAccountsTokenRefreshRepository> refreshRepositoryProvider,
      Provider<AuthDataSaver> authDataSaverProvider, Provider<String> consumerKeyProvider,
      Provider<ModernAccountsData> dataProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.refreshRepositoryProvider = refreshRepositoryProvider;
    this.authDataSaverProvider = authDataSaverProvider;
    this.consumerKeyProvider = consumerKeyProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public ModernAccountsTokenRefresh get() {
    // Nothing is cached here. Each call reads all five providers again and builds a new object, so
    // whether dependencies are shared between calls depends only on how those providers are bound.
    return newInstance(authRepositoryProvider.get(), refreshRepositoryProvider.get(), authDataSaverProvider.get(), consumerKeyProvider.get(), dataProvider.get());
  }

  public static ModernAccountsTokenRefresh_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ModernAccountsTokenRefreshRepository> refreshRepositoryProvider,
      Provider<AuthDataSaver> authDataSaverProvider, Provider<String> consumerKeyProvider,
      Provider<ModernAccountsData> dataProvider) {
    return new ModernAccountsTokenRefresh_Factory(authRepositoryProvider, refreshRepositoryProvider, authDataSaverProvider, consumerKeyProvider, dataProvider);
  }

  /**
   * Lets callers that already hold the dependencies, such as tests, build the object without a
   * graph. No checks run here, so a null argument reaches the constructor as it is.
   */
  public static ModernAccountsTokenRefresh newInstance(AuthRepository authRepository,
      ModernAccountsTokenRefreshRepository refreshRepository, AuthDataSaver authDataSaver,
      String consumerKey, ModernAccountsData data) {
    return new ModernAccountsTokenRefresh(authRepository, refreshRepository, authDataSaver, consumerKey, data);
  }
}
