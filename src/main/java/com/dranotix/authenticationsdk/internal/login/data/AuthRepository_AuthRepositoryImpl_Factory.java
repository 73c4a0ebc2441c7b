/*
 * Builds AuthRepository.AuthRepositoryImpl instances for Dagger from an Android Context and a
 * String holding the shared-preferences file name. get reads both providers and passes the values
 * to newInstance in constructor order. No instance is cached here, so each get call creates a new
 * repository object.
 */
package com.dranotix.authenticationsdk.internal.login.data;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The qualifier recorded here marks the String binding used for the file name, because the bare
 * String type alone would not tell it apart from other String bindings.
 */
@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.CommonSharedPreferences")
@DaggerGenerated
public final class AuthRepository_AuthRepositoryImpl_Factory implements Factory<AuthRepository.AuthRepositoryImpl> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<String> sharedPrefFileNameProvider;

  public AuthRepository_AuthRepositoryImpl_Factory(Provider<Context> applicationContextProvider,
      Provider<String> sharedPrefFileNameProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.sharedPrefFileNameProvider = sharedPrefFileNameProvider;
  }

  @Override
  public AuthRepository.AuthRepositoryImpl get() {
    return newInstance(applicationContextProvider.get(), sharedPrefFileNameProvider.get());
  }

  public static AuthRepository_AuthRepositoryImpl_Factory create(
      Provider<Context> applicationContextProvider,
      Provider<String> sharedPrefFileNameProvider) {
    return new AuthRepository_AuthRepositoryImpl_Factory(applicationContextProvider, sharedPrefFileNameProvider);
  }

  public static AuthRepository.AuthRepositoryImpl newInstance(Context applicationContext,
      String sharedPrefFileName) {
    return new AuthRepository.AuthRepositoryImpl(applicationContext, sharedPrefFileName);
  }
}
