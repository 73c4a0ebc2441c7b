/*
 * Fills five injectable fields of an existing ModernAccountsLoginScreen. create captures one
 * provider per field. injectMembers then pulls one value from each provider and hands it to a
 * static setter that writes the field directly. The static setters can also be called on their
 * own, for instance to set a single field.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation;

import com.dranotix.authenticationsdk.ModernAccountsData;
import com.dranotix.authenticationsdk.internal.customtabs.ChromeCustomTabsClient;
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor;
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class ModernAccountsLoginScreen_MembersInjector implements MembersInjector<ModernAccountsLoginScreen> {
  /**
   * Provides the view-model factory type, not a view model, so the screen receives a
   * ModernAccountsLoginViewModel.Factory object.
   */
  private final Provider<ModernAccountsLoginViewModel.Factory> factoryProvider;

  private final Provider<LoginInteractor> loginInteractorProvider;

  private final Provider<ModernAccountsData> modernAccountsDataProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  private final Provider<ChromeCustomTabsClient> chromeCustomTabsClientProvider;

  public ModernAccountsLoginScreen_MembersInjector(
      Provider<ModernAccountsLoginViewModel.Factory> factoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<ModernAccountsData> modernAccountsDataProvider,
      Provider<UrlBuilder> urlBuilderProvider,
      Provider<ChromeCustomTabsClient> chromeCustomTabsClientProvider) {
    this.factoryProvider = factoryProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.modernAccountsDataProvider = modernAccountsDataProvider;
    this.urlBuilderProvider = urlBuilderProvider;
    this.chromeCustomTabsClientProvider = chromeCustomTabsClientProvider;
  }

  /**
   * Returns the MembersInjector interface rather than this class, so callers depend only on
   * injectMembers. The providers are stored here and not read until injection runs.
   */
  public static MembersInjector<ModernAccountsLoginScreen> create(
      Provider<ModernAccountsLoginViewModel.Factory> factoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<ModernAccountsData> modernAccountsDataProvider,
      Provider<UrlBuilder> urlBuilderProvider,
      Provider<ChromeCustomTabsClient> chromeCustomTabsClientProvider) {
    return new ModernAccountsLoginScreen_MembersInjector(factoryProvider, loginInteractorProvider, modernAccountsDataProvider, urlBuilderProvider, chromeCustomTabsClientProvider);
  }

  /**
   * Fields are set in this order: factory, interactor, data, URL builder, custom tabs client. Each
   * provider is read once per call, so injecting the same screen twice overwrites all five fields
   * with newly provided values. If a provider throws, the fields set before it stay set and the
   * later ones keep their previous values.
   */
  @Override
  public void injectMembers(ModernAccountsLoginScreen instance) {
    injectFactory(instance, factoryProvider.get());
    injectLoginInteractor(instance, loginInteractorProvider.get());
    injectModernAccountsData(instance, modernAccountsDataProvider.get());
    injectUrlBuilder(instance, urlBuilderProvider.get());
    injectChromeCustomTabsClient(instance, chromeCustomTabsClientProvider.get());
  }

  /**
   * The annotation records which field this setter writes. The plain assignment needs that field
   * to be reachable from this class, so making it private would break each setter.
   */
  @InjectedFieldSignature("com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen.factory")
  public static void injectFactory(ModernAccountsLoginScreen instance,
      ModernAccountsLoginViewModel.Factory factory) {
    instance.factory = factory;
  }

  @InjectedFieldSignature("com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen.loginInteractor")
  public static void injectLoginInteractor(ModernAccountsLoginScreen instance,
      LoginInteractor loginInteractor) {
    instance.loginInteractor = loginInteractor;
  }

  @InjectedFieldSignature("com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen.modernAccountsData")
  public static void injectModernAccountsData(ModernAccountsLoginScreen instance,
      ModernAccountsData modernAccountsData) {
    instance.modernAccountsData = modernAccountsData;
  }

  /**
   * Receives whatever the graph binds to UrlBuilder itself. The nested builder types have their
   * own factories, and they reach this field only if they are bound to UrlBuilder.
   */
  @InjectedFieldSignature("com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen.urlBuilder")
  public static void injectUrlBuilder(ModernAccountsLoginScreen instance, UrlBuilder urlBuilder) {
    instance.urlBuilder = urlBuilder;
  }

  @InjectedFieldSignature("com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen.chromeCustomTabsClient")
  public static void injectChromeCustomTabsClient(ModernAccountsLoginScreen instance,
      ChromeCustomTabsClient chromeCustomTabsClient) {
    instance.chromeCustomTabsClient = chromeCustomTabsClient;
  }
}
