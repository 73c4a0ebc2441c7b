/*
 * Assigns the view model factory into a FederatedLoginScreen by writing its field directly, which
 * is how Dagger injects fields rather than constructor arguments. The provider captured at
 * construction is asked for a value on every injectMembers call. The static helper performs the
 * assignment itself, so code holding a factory can call it without a provider.
 */
package com.dranotix.authenticationsdk.internal.federated.presentation;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class FederatedLoginScreen_MembersInjector implements MembersInjector<FederatedLoginScreen> {
  private final Provider<FederatedLoginViewModel.Factory> viewModelFactoryProvider;

  public FederatedLoginScreen_MembersInjector(
      Provider<FederatedLoginViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FederatedLoginScreen> create(
      Provider<FederatedLoginViewModel.Factory> viewModelFactoryProvider) {
    return new FederatedLoginScreen_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FederatedLoginScreen instance) {
    // Must run before the screen reads viewModelFactory; until then the field keeps whatever value
    // it already had.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.dranotix.authenticationsdk.internal.federated.presentation.FederatedLoginScreen.viewModelFactory")
  public static void injectViewModelFactory(FederatedLoginScreen instance,
      FederatedLoginViewModel.Factory viewModelFactory) {
    // This is a plain assignment from another class in the same package, so viewModelFactory
    // cannot be private in FederatedLoginScreen.
    instance.viewModelFactory = viewModelFactory;
  }
}
