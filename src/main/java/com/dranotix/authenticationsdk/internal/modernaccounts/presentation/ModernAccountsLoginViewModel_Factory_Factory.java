/*
 * Supplies the no-argument ModernAccountsLoginViewModel.Factory type that the login screen's
 * injector requests through its factory provider.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ModernAccountsLoginViewModel_Factory_Factory implements Factory<ModernAccountsLoginViewModel.Factory> {
  @Override
  public ModernAccountsLoginViewModel.Factory get() {
    return newInstance();
  }

  public static ModernAccountsLoginViewModel_Factory_Factory create() {
    // The holder class creates this stateless factory once, on first use through class loading,
    // and hands that same instance to every caller.
    return InstanceHolder.INSTANCE;
  }

  public static ModernAccountsLoginViewModel.Factory newInstance() {
    // Each call yields a new ModernAccountsLoginViewModel.Factory, even though this factory itself
    // is shared.
    return new ModernAccountsLoginViewModel.Factory();
  }

  private static final class InstanceHolder {
    private static final ModernAccountsLoginViewModel_Factory_Factory INSTANCE = new ModernAccountsLoginViewModel_Factory_Factory();
  }
}
