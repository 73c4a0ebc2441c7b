/*
 * Produces SportXRLogoutWrapper objects for Dagger from two providers, one for
 * SportXRLogoutComponent.Builder and one for AuthDataDeleter. get() resolves both, builder first,
 * and passes them to newInstance, which calls the wrapper constructor in that same order. create
 * is the entry point the graph uses to make this factory. newInstance lets code that already holds
 * both values skip the providers.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain;

import com.dranotix.authenticationsdk.internal.login.domain.AuthDataDeleter;
import com.dranotix.authenticationsdk.internal.sportxr.di.SportXRLogoutComponent;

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
public final class SportXRLogoutWrapper_Factory implements Factory<SportXRLogoutWrapper> {
  private final Provider<SportXRLogoutComponent.Builder> sportXRLogoutBuilderProvider;

  private final Provider<AuthDataDeleter> authDataDeleterProvider;

  public SportXRLogoutWrapper_Factory(Provider<SportXRLogoutComponent.Builder> sportXRLogoutBuilderProvider,
      Provider<AuthDataDeleter> authDataDeleterProvider) {
    this.sportXRLogoutBuilderProvider = sportXRLogoutBuilderProvider;
    this.authDataDeleterProvider = authDataDeleterProvider;
  }

  @Override
  public SportXRLogoutWrapper get() {
    // The two arguments have different types, so swapping them would not compile. A new
    // constructor parameter, however, has to be added here, in create and in newInstance, in the
    // constructor's order.
    return newInstance(sportXRLogoutBuilderProvider.get(), authDataDeleterProvider.get());
  }

  public static SportXRLogoutWrapper_Factory create(
      Provider<SportXRLogoutComponent.Builder> sportXRLogoutBuilderProvider,
      Provider<AuthDataDeleter> authDataDeleterProvider) {
    return new SportXRLogoutWrapper_Factory(sportXRLogoutBuilderProvider, authDataDeleterProvider);
  }

  public static SportXRLogoutWrapper newInstance(SportXRLogoutComponent.Builder sportXRLogoutBuilder,
      AuthDataDeleter authDataDeleter) {
    return new SportXRLogoutWrapper(sportXRLogoutBuilder, authDataDeleter);
  }
}
