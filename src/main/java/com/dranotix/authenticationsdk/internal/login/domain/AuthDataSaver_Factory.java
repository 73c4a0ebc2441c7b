/*
 * Supplies AuthDataSaver instances to Dagger from an AuthRepository provider and an
 * ApiKey-qualified String provider. Each get call reads both providers, repository first, and
 * builds a new saver through newInstance.
 */
package com.dranotix.authenticationsdk.internal.login.domain;

import com.dranotix.authenticationsdk.internal.login.data.AuthRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.ApiKey")
@DaggerGenerated
public final class AuthDataSaver_Factory implements Factory<AuthDataSaver> {
  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Holds the consumer key. The String type alone is ambiguous, so the ApiKey qualifier picks the
   * binding.
   */
  private final Provider<String> consumerKeyProvider;

  public AuthDataSaver_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<String> consumerKeyProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.consumerKeyProvider = consumerKeyProvider;
  }

  @Override
  public AuthDataSaver get() {
    return newInstance(authRepositoryProvider.get(), consumerKeyProvider.get());
  }

  public static AuthDataSaver_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<String> consumerKeyProvider) {
    return new AuthDataSaver_Factory(authRepositoryProvider, consumerKeyProvider);
  }

  /**
   * The argument order must match the AuthDataSaver constructor, since both values flow straight
   * through unchanged.
   */
  public static AuthDataSaver newInstance(AuthRepository authRepository, String consumerKey) {
    return new AuthDataSaver(authRepository, consumerKey);
  }
}
