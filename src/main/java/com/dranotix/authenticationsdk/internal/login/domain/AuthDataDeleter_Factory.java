/*
 * Supplies AuthDataDeleter instances to Dagger, pairing an AuthRepository with a consumer key
 * String. get draws one value from each provider and hands both to newInstance, which calls the
 * constructor. Repeated get calls therefore produce separate deleters.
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
public final class AuthDataDeleter_Factory implements Factory<AuthDataDeleter> {
  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Bound under the ApiKey qualifier listed on the class, which separates this String from other
   * String bindings such as the UniqueId one.
   */
  private final Provider<String> consumerKeyProvider;

  public AuthDataDeleter_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<String> consumerKeyProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.consumerKeyProvider = consumerKeyProvider;
  }

  @Override
  public AuthDataDeleter get() {
    return newInstance(authRepositoryProvider.get(), consumerKeyProvider.get());
  }

  public static AuthDataDeleter_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<String> consumerKeyProvider) {
    return new AuthDataDeleter_Factory(authRepositoryProvider, consumerKeyProvider);
  }

  /**
   * Values pass straight through to the constructor with no checks, repository first and key
   * second.
   */
  public static AuthDataDeleter newInstance(AuthRepository authRepository, String consumerKey) {
    return new AuthDataDeleter(authRepository, consumerKey);
  }
}
