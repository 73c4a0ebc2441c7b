/*
 * Supplies MFATokenSaverRepository.Impl instances to Dagger, combining the AuthRepository with an
 * ApiKey-qualified consumer key. get reads both providers on each call and passes the values to
 * newInstance, so every call constructs a separate Impl.
 */
package com.dranotix.authenticationsdk.internal.mfa.data;

import com.dranotix.authenticationsdk.internal.login.data.AuthRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.ApiKey")
@DaggerGenerated
public final class MFATokenSaverRepository_Impl_Factory implements Factory<MFATokenSaverRepository.Impl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * The ApiKey qualifier recorded on the class selects which String binding fills this provider.
   */
  private final Provider<String> consumerKeyProvider;

  public MFATokenSaverRepository_Impl_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<String> consumerKeyProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.consumerKeyProvider = consumerKeyProvider;
  }

  @Override
  public MFATokenSaverRepository.Impl get() {
    return newInstance(authRepositoryProvider.get(), consumerKeyProvider.get());
  }

  public static MFATokenSaverRepository_Impl_Factory create(
      Provider<AuthRepository> authRepositoryProvider, Provider<String> consumerKeyProvider) {
    return new MFATokenSaverRepository_Impl_Factory(authRepositoryProvider, consumerKeyProvider);
  }

  /**
   * Values flow straight into the Impl constructor, repository then key, with no checks, so a null
   * key reaches Impl unchanged.
   */
  public static MFATokenSaverRepository.Impl newInstance(AuthRepository authRepository,
      String consumerKey) {
    return new MFATokenSaverRepository.Impl(authRepository, consumerKey);
  }
}
